/*
 * Provides a lazily created, shared boolean preference kept under the key Test_mode; callers reach
 * it through getInstance().
 */
package com.talnemex.libtvmediaplayer;

import com.talnemex.tools.preferences.BooleanPreference;

public class PlayerTestMode extends BooleanPreference {

    private static PlayerTestMode sInstance;

    public static PlayerTestMode getInstance() {
        if (sInstance == null) {
            sInstance = new PlayerTestMode();
        }
        return sInstance;
    }

    private PlayerTestMode() {
        super("Test_mode");
    }
}
