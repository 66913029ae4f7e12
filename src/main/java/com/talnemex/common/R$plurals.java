/*
 * Holds identifiers of plural string resources. Resources.getQuantityString picks the form that
 * matches a count, and the _genitive entries give a second set of forms.
 */
package com.talnemex.common;

public final class R$plurals {
    public static final int days = 2131820548;
    public static final int days_genitive = 2131820549;
    public static final int hour = 2131820553;
    public static final int hour_genitive = 2131820554;
    public static final int minute = 2131820559;
    public static final int minute_genitive = 2131820561;
    public static final int months = 2131820565;
    public static final int years = 2131820573;
}
