/*
 * Abstract broadcast API with a single static slot that the application fills once through init,
 * reads through getInstance or getInstanceSilent, and clears with destroy. Calls must go init
 * before getInstance, and destroy before any second init.
 */
package com.talnemex.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class TvLocalBroadcastManager {
    private static TvLocalBroadcastManager sInstance;

    public abstract void sendBroadcast(Intent intent);
    public abstract void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter);

    public static void init(TvLocalBroadcastManager instance) {
        if (sInstance != null)
            throw new IllegalStateException("TvLocalBroadcastManager already initialized");

        sInstance = instance;
    }

    /**
     * Throws when init has not run, whereas getInstanceSilent returns null in that case.
     */
    public static TvLocalBroadcastManager getInstance() {
        if (sInstance == null)
            throw new IllegalStateException("TvLocalBroadcastManager not initialized!");

        return getInstanceSilent();
    }

    public static TvLocalBroadcastManager getInstanceSilent() {
        return sInstance;
    }

    public static void destroy() {
        sInstance = null;
    }
}
