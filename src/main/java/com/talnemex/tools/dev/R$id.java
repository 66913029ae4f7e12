/*
 * View ids for the developer tools module's layouts, named for an edit text, header, list,
 * switcher, text and toolbar.
 */
package com.talnemex.tools.dev;

public final class R$id {
    public static final int edit_text = 2131362371;
    public static final int header = 2131362506;
    public static final int list = 2131362571;
    public static final int switcher = 2131363051;
    public static final int text = 2131363071;
    public static final int toolbar = 2131363106;
}
