// Stand-in for a Bugsnag client (Bugsnag's service can't be reached here): each report that its
// callbacks keep is written to the Android log under the tag "Bugsnag", with its metadata.
package com.bugsnag.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Client {
    private final Configuration mConfiguration;
    private final List<OnErrorCallback> mOnErrorCallbacks = new ArrayList<>();
    private final Map<String, Map<String, Object>> mMetadata = new HashMap<>();

    Client(Configuration configuration) {
        mConfiguration = configuration;
    }

    public void addOnError(OnErrorCallback callback) {
        mOnErrorCallbacks.add(callback);
    }

    public void addMetadata(String section, String key, Object value) {
        Map<String, Object> tab = mMetadata.get(section);
        if (tab == null) {
            tab = new HashMap<>();
            mMetadata.put(section, tab);
        }
        tab.put(key, value);
    }

    public void notify(Throwable error, OnErrorCallback callback) {
        final Event event = new Event(error, mMetadata);
        for (OnErrorCallback onError : mOnErrorCallbacks) {
            if (!onError.onError(event)) return;
        }
        if (callback != null && !callback.onError(event)) return;
        Log.w("Bugsnag", "[" + mConfiguration.releaseStage + "] " + event.severity + " " + event.metadata, error);
    }
}
