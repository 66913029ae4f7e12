/*
 * Holds the integer resource id of one boolean resource, assigned in a static initializer.
 */
package com.talnemex.libmediaplayercommon;

public final class R$bool {
    public static final int volume_gain_enabled;
    static {
        volume_gain_enabled = 2131034162;
    }
}
