/*
 * Decides when to ask the user for a vote, using persistent counters of launches and counted
 * watches, a shown flag, and threshold preferences. The preference-typed setters wire in the
 * storage and must run before the int and boolean setters and onWatchComplete, which read those
 * preferences without null checks. A launch increments the launch counter. A completed watch may
 * increment the watch counter and, if the user is ready and the watch is perfect, asks the
 * presenter to show the notification.
 */
package com.norvolin.tv.vote;

import com.talnemex.tools.preferences.IPreference;
import com.talnemex.utils.LogTv;

public class UserVoteReadinessAnalyzer {
    private IPreference<Integer> mWatchCounter;
    private IPreference<Integer> mLaunchCounter;
    private IPreference<Integer> mWatchSecondsToCount;
    private IPreference<Integer> mWatchSecondsToNotify;
    private IPreference<Boolean> mPrefVoteShown;
    private IPreference<Integer> mRequiredLaunchCount;
    private IPreference<Integer> mRequiredWatchCount;
    private IPreference<Boolean> mWifiRequired;
    private VoteNotificationPresenter mVoteNotificationPresenter;

    public void setLaunchCounter(IPreference<Integer> launchCounter) {
        mLaunchCounter = launchCounter;
    }

    public void setVoteShownPreference(IPreference<Boolean> prefVoteShown) {
        mPrefVoteShown = prefVoteShown;
    }

    public void setRequiredLaunchCount(IPreference<Integer> requiredLaunchCount) {
        mRequiredLaunchCount = requiredLaunchCount;
    }

    public void setRequiredWatchCount(IPreference<Integer> requiredWatchCount) {
        mRequiredWatchCount = requiredWatchCount;
    }

    public void setWatchSecondsToCount(IPreference<Integer> watchSecondsToCount) {
        mWatchSecondsToCount = watchSecondsToCount;
    }

    public void setWatchSecondsToNotify(IPreference<Integer> watchSecondsToNotify) {
        mWatchSecondsToNotify = watchSecondsToNotify;
    }

    public void setVoteNotificationPresenter(VoteNotificationPresenter voteNotificationPresenter) {
        mVoteNotificationPresenter = voteNotificationPresenter;
    }

    public void setWifiRequired(IPreference<Boolean> wifiRequired) {
        mWifiRequired = wifiRequired;
    }

    public void setWatchCounter(IPreference<Integer> watchCounter) {
        mWatchCounter = watchCounter;
    }

    /**
     * These overloads write into the wired preference objects and require the matching preference
     * setter to have been called first.
     */
    public void setWatchSecondsToCount(int value) {
        mWatchSecondsToCount.setValue(value);
    }

    public void setWatchSecondsToNotify(int value) {
        mWatchSecondsToNotify.setValue(value);
    }

    public void setRequiredLaunchCount(int value) {
        mRequiredLaunchCount.setValue(value);
    }

    public void setRequiredWatchCount(int value) {
        mRequiredWatchCount.setValue(value);
    }

    public void setWifiRequired(boolean value) {
        mWifiRequired.setValue(value);
    }

    public void onVersionCodeChanged() {
        // обновили приложение - сбрасываем счетчики и возможность показывать
        resetPreference(mLaunchCounter);
        resetPreference(mWatchCounter);
        resetPreference(mPrefVoteShown);
    }

    /**
     * A null check makes the reset a no-op for any preference that was never wired.
     */
    private <T> void resetPreference(IPreference<T> pref) {
        if (pref != null) {
            pref.resetDefault();
        }
    }

    public void onWatchComplete(WatchInfo info) {
        // Counting comes first, so the watch that reaches the required count can itself trigger
        // the prompt. For example, with 3 required and 2 stored, a qualifying watch raises the
        // count to 3, and the readiness check can then pass.
        if (info.isGoodEnoughToCountWatch(mWatchSecondsToCount.getValue())) {
            incrementPreference(mWatchCounter);
        }
        // Short-circuit evaluation means the Wi-Fi and notify-seconds preferences are read only
        // when the user is ready.
        if (isUserReadyToVote() && info.isPerfectWatch(mWifiRequired.getValue(), mWatchSecondsToNotify.getValue())) {
            showVoteNotification();
        }
        if (mWatchCounter != null) {
            LogTv.d(this, "onWatchComplete. count:", mWatchCounter.getValue());
        }
    }

    public void onAppLaunched() {
        incrementPreference(mLaunchCounter);
        if (mLaunchCounter != null) {
            LogTv.d(this, "onAppLaunched. count:", mLaunchCounter.getValue());
        }
    }

    /**
     * Precondition: pref must be non-null, since, unlike resetPreference, there is no null check
     * here.
     */
    private void incrementPreference(IPreference<Integer> pref) {
        int value = pref.getValue();
        pref.setValue(value + 1);
    }

    public void onVoteNotificationShown() {
        // Once set, isUserReadyToVote stays false until onVersionCodeChanged resets the flag.
        mPrefVoteShown.setValue(true);
    }

    public void showVoteNotification() {
        LogTv.d(this, "showVoteNotification");
        if (mVoteNotificationPresenter != null) {
            mVoteNotificationPresenter.showVoteNotification();
        }
    }

    public boolean isUserReadyToVote() {
        // Null checks come before any value read, so an analyzer with missing storage reports not
        // ready. For example, 5 launches against 5 required but 2 watches against 3 gives false.
        return mLaunchCounter != null
                && mWatchCounter != null
                && mPrefVoteShown != null
                && mRequiredLaunchCount != null
                && mRequiredWatchCount != null
                && !mPrefVoteShown.getValue()
                && mLaunchCounter.getValue() >= mRequiredLaunchCount.getValue()
                && mWatchCounter.getValue() >= mRequiredWatchCount.getValue();
    }

}
