/*
 * Holds the integer resource ids of three string resources, each assigned once in a static
 * initializer.
 */
package com.talnemex.libmediaplayercommon;

public final class R$string {
    public static final int audio;
    public static final int auto;
    public static final int default_content_locale;
    static {
        audio = 2131951707;
        auto = 2131951719;
        default_content_locale = 2131951985;
    }
}
