/*
 * Holds the resource id of the Chrome custom tabs toolbar color.
 */
package com.talnemex.externallink;

public final class R$color {
    public static final int chrome_custom_tabs_toolbar_color = 2131099735;
}
