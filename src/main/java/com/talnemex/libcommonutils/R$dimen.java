/*
 * Integer resource identifier constants for web page padding and text size dimensions.
 */
package com.talnemex.libcommonutils;

public final class R$dimen {
    public static final int web_page_padding = 2131166016;
    public static final int web_page_text_size = 2131166017;
}
