/*
 * Lazily creates one process-wide adapter that forwards broadcasts and receiver registrations to
 * the AndroidX LocalBroadcastManager, so callers depend only on the TvLocalBroadcastManager type.
 * It keeps its own instance field, separate from the one in TvLocalBroadcastManager, and
 * getInstance(Context) does not call init.
 */
package com.talnemex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class TvDefaultLocalBroadcastManager extends TvLocalBroadcastManager {
    private static final Object LOCK = new Object();
    private LocalBroadcastManager mBroadcastManager;
    private static TvLocalBroadcastManager sInstance;

    /**
     * Creation happens under LOCK so that concurrent first calls build only one instance. The
     * application context is passed so the singleton does not keep a shorter-lived context alive.
     */
    public static TvLocalBroadcastManager getInstance(Context context) {
        synchronized (LOCK) {
            if (sInstance == null)
                sInstance = new TvDefaultLocalBroadcastManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private TvDefaultLocalBroadcastManager(Context context) {
        mBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        mBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        mBroadcastManager.registerReceiver(receiver, intentFilter);
    }
}
