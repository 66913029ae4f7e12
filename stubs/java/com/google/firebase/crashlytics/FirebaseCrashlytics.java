// Stand-in for Firebase Crashlytics (not served by the registry): the members the app calls. It
// sends no report; custom log lines and recorded exceptions go to the Android log under the tag
// "FirebaseCrashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean mCollectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    public void setCustomKey(String key, String value) {
        if (mCollectionEnabled) Log.i(TAG, "key " + key + "=" + value);
    }

    public void log(String message) {
        if (mCollectionEnabled) Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        if (mCollectionEnabled) Log.w(TAG, "non-fatal", throwable);
    }
}
