/*
 * Holds the resource id of the boolean that controls the web view toolbar.
 */
package com.talnemex.externallink;

public final class R$bool {
    public static final int lel_show_web_view_toolbar = 2131034147;
}
