/*
 * Holds the integer resource id of one integer resource, assigned in a static initializer.
 */
package com.talnemex.libmediaplayercommon;

public final class R$integer {
    public static final int default_player_type;
    static {
        default_player_type = 2131427345;
    }
}
