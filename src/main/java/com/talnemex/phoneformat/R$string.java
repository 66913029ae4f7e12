/*
 * Holds the integer resource identifier of the phone country code string.
 */
package com.talnemex.phoneformat;

/** @noinspection ALL*/
public final class R$string {
    public static final int phone_country_code = 0x7f1304d0;
}
