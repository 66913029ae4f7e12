/*
 * Resource ids of the developer tools module's layouts: the menu activity, an edit dialog, and row
 * layouts for actions, headers, text and editable boolean or text entries.
 */
package com.talnemex.tools.dev;

public final class R$layout {
    public static final int activity_dev_menu = 2131558428;
    public static final int dev_menu_action = 2131558468;
    public static final int dev_menu_edit_dialog = 2131558469;
    public static final int dev_menu_editable_boolean = 2131558470;
    public static final int dev_menu_editable_text = 2131558471;
    public static final int dev_menu_header = 2131558472;
    public static final int dev_menu_text = 2131558473;
}
