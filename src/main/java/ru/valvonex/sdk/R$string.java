/*
 * Holds the integer id of the none_value string resource for code lookups.
 */
package ru.valvonex.sdk;

public final class R$string {
    public static final int none_value = 2131952748;
}
