/*
 * Lazily created, process-wide notifier that sends a fixed local broadcast action whenever the
 * current user changes. onAccountChanged can be called from any thread, because it hands the work
 * to the main looper, where onUserChanged records the time and sends the broadcast. A direct call
 * to onUserChanged does the same work at once on the calling thread.
 */
package com.talnemex.common.users;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.talnemex.utils.TvLocalBroadcastManager;

/**
 * Class which is used to notify views of user change
 */
@Deprecated
public class UserChangeNotifier {

    private static UserChangeNotifier sInstance;

    private final Handler mHandler;
    private long mLastUserChangeTimestamp;

    private UserChangeNotifier() {
        // Bound to the main looper, so callbacks posted by onAccountChanged run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @SuppressWarnings("WeakerAccess")
    public static UserChangeNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new UserChangeNotifier();
        }
        return sInstance;
    }

    @SuppressWarnings("unused")
    public void onAccountChanged() {
        mHandler.post(this::onUserChanged);
    }

    @SuppressWarnings("WeakerAccess")
    public void onUserChanged() {
        mLastUserChangeTimestamp = System.currentTimeMillis();
        TvLocalBroadcastManager.getInstance().sendBroadcast(new Intent("on_user_changed_action"));
    }

}
