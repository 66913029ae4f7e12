/*
 * Integer resource ID for a string holding an API key.
 */
package com.talnemex.appmetrica;

public final class R$string {
    public static final int yandex_api_key = 2131953310;
}
