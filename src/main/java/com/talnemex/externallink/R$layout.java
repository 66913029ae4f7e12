/*
 * Holds the resource id of the web view activity's layout.
 */
package com.talnemex.externallink;

public final class R$layout {
    public static final int activity_web_view = 2131558430;
}
