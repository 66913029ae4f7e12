/*
 * Holds identifiers of layout resources, which a LayoutInflater expands into view hierarchies.
 */
package com.talnemex.common;

public final class R$layout {
    public static final int item_bottom_bar_action = 2131558547;
    public static final int item_bottom_bar_actions = 2131558548;
    public static final int view_page_state = 2131558734;
}
