// Stand-in for the AppsFlyer SDK (it reports to its vendor's servers): the members the app calls.
// Once started, each event is written to the Android log under the tag "AppsFlyer".
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String mDevKey;
    private boolean mStarted;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        mDevKey = devKey;
        return this;
    }

    public void setDebugLog(boolean enabled) {
    }

    public void start(Application application) {
        mStarted = mDevKey != null;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (mStarted) Log.i(TAG, "event: " + eventName + " " + eventValues);
    }
}
