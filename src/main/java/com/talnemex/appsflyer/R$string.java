/*
 * Integer resource ID for a string holding a dev key.
 */
package com.talnemex.appsflyer;

public final class R$string {
    public static final int apps_flyer_dev_key = 2131951701;
}
