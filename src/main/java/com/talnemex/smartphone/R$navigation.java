package com.talnemex.smartphone;

/**
 * ID of a navigation graph resource that a NavController loads to learn its destinations.
 */
public final class R$navigation {
    public static final int navigation_global = 2131755009;
}
