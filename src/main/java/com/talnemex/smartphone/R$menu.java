package com.talnemex.smartphone;

/**
 * Menu resource IDs, inflated into a Menu with MenuInflater.inflate, for example from
 * onCreateOptionsMenu or when an action mode starts.
 */
public final class R$menu {
    public static final int action_mode_delete_menu = 2131689472;
    public static final int cast_main_menu = 2131689473;
    public static final int default_menu = 2131689474;
    public static final int downloads_menu = 2131689475;
    public static final int search_menu = 2131689476;
}
