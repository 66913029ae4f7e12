// Stand-in for the Facebook SDK's app events (it reports to its vendor's servers): the members
// the app calls. Each event is written to the Android log under the tag "AppEventsLogger".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "event: " + eventName + " " + (parameters == null ? "{}" : parameters.keySet()));
    }
}
