package com.talnemex.smartphone;

/**
 * Plural string IDs; Resources.getQuantityString(id, count, count) picks the form that fits the
 * count, such as 1 versus 5.
 */
public final class R$plurals {
    public static final int hour = 2131820553;
    public static final int minute = 2131820559;
    public static final int seconds = 2131820569;
}
