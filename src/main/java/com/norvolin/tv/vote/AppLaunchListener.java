package com.norvolin.tv.vote;

import android.app.Activity;

import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler;

public class AppLaunchListener extends ForegroundBackgroundSwitchHandler.AbstractCallback {

    public AppLaunchListener() {
        if (!ForegroundBackgroundSwitchHandler.isInBackground()) {
            // the app is already in the foreground when the listener is created
            UserVoteHelper.getInstance().onAppLaunched();
        }
    }

    /**
     * Each return to the foreground counts as one more launch toward the required launch count.
     */
    @Override
    public void onForeground(Activity currentActivity) {
        UserVoteHelper.getInstance().onAppLaunched();
    }
}
