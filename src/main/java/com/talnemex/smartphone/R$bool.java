package com.talnemex.smartphone;

/**
 * Boolean resource IDs, read with Resources.getBoolean for the current device configuration.
 */
public final class R$bool {
    public static final int is_tablet = 2131034143;
    public static final int search_in_toolbar = 2131034154;
}
