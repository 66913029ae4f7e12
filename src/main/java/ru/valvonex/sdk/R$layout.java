/*
 * Holds the integer id of the splash layout resource for code lookups.
 */
package ru.valvonex.sdk;

public final class R$layout {
    public static final int splash = 2131558731;
}
