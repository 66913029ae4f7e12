/*
 * Integer resource identifier constant for the general media session channel name string.
 */
package com.talnemex.libcommonutils;

public final class R$string {
    public static final int media_session_channel_name_general = 2131952567;
}
