/*
 * Holds the integer id of the splash image view resource for code lookups.
 */
package ru.valvonex.sdk;

public final class R$id {
    public static final int splash_image = 2131363009;
}
