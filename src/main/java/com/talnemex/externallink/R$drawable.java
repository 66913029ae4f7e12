/*
 * Holds the resource id of the drawable for closing the web view.
 */
package com.talnemex.externallink;

public final class R$drawable {
    public static final int ic_close_web_view = 2131231088;
}
