/*
 * Integer resource identifier constant for the bugsnag_enabled boolean resource.
 */
package com.talnemex.libbugsnag;

public final class R$bool {
    public static final int bugsnag_enabled = 2131034118;
}
