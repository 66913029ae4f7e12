/*
 * Holds one generated layout resource id, assigned in a static initializer.
 */
package com.talnemex.tv.guide.smartphone;

public final class R$layout {
    public static final int tv_guide_events_list_end_stub;

    static {
        tv_guide_events_list_end_stub = 2131558733;

    }
}
