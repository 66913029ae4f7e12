/*
 * Holds identifiers of theme attributes, which are resolved against the current theme at run time.
 */
package com.talnemex.common;

public final class R$attr {
    public static final int colorOnBackground = 2130968899;
    public static final int colorPrimary = 2130968915;
    public static final int colorSurface = 2130968926;
}
