/*
 * Integer resource identifier constant for the app_core_version string resource.
 */
package com.talnemex.libbugsnag;

public final class R$string {
    public static final int app_core_version = 2131951690;
}
