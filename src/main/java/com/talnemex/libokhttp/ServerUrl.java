/*
 * Holds the API server URL as a lazily created shared string preference, stored under a fixed key
 * with an empty default. Each change of the value fires a local broadcast so other components can
 * react to the new server.
 */
package com.talnemex.libokhttp;

import android.content.Intent;

import com.talnemex.tools.preferences.StringPreference;
import com.talnemex.tools.preferences.TvPreference;
import com.talnemex.utils.TvLocalBroadcastManager;

public class ServerUrl extends StringPreference {

    private static ServerUrl sInstance;

    public static ServerUrl getInstance() {
        if (sInstance == null) {
            sInstance = new ServerUrl("pref_api_server_url");
        }
        return sInstance;
    }

    private ServerUrl(String key) {
        super(key, "", new ServerChangedBroadcastNotifier());
    }


    private static final class ServerChangedBroadcastNotifier implements TvPreference.OnPreferenceChangedListener {

        @Override
        public void onPreferenceChanged() {
            TvLocalBroadcastManager broadcastManager = TvLocalBroadcastManager.getInstanceSilent();
            // When getInstanceSilent gives no manager, the change is not announced.
            if (broadcastManager != null) {
                broadcastManager.sendBroadcast(new Intent("action_server_url_preference_changed"));
            }
        }
    }
}
