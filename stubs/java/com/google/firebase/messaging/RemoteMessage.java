// Stand-in for Firebase Cloud Messaging's message: its data and its optional notification part.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle mBundle;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle;
    }

    public Map<String, String> getData() {
        final Map<String, String> data = new HashMap<>();
        for (String key : mBundle.keySet()) {
            if (!key.startsWith("gcm.")) {
                data.put(key, mBundle.getString(key));
            }
        }
        return data;
    }

    public Notification getNotification() {
        return mBundle.containsKey("gcm.notification.title") ? new Notification(mBundle.getString("gcm.notification.title")) : null;
    }

    public static class Notification {
        private final String mTitle;

        Notification(String title) {
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }

        @Override
        public String toString() {
            return "Notification(" + mTitle + ")";
        }
    }
}
