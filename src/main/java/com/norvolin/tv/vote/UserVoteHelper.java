/*
 * A lazily created singleton that forwards launch, watch-completion and notification-shown events
 * to the analyzer given by init. It also acts as that analyzer's presenter by sending a local
 * broadcast. Every event method does nothing until init has been called. applyVoteSettings writes
 * new thresholds, and when it receives a revision higher than the last one stored, it resets the
 * analyzer's counters.
 */
package com.norvolin.tv.vote;

import android.content.Intent;

import com.talnemex.tools.preferences.IntPreference;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.TvLocalBroadcastManager;

public class UserVoteHelper implements VoteNotificationPresenter {
    private static final IntPreference LATEST_REVISION = new IntPreference("pref_last_used_revision_to_vote");
    private static UserVoteHelper sInstance;
    private UserVoteReadinessAnalyzer mUserVoteReadinessAnalyzer;

    public static UserVoteHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UserVoteHelper();
        }
        return sInstance;
    }

    private UserVoteHelper() {
    }

    public void init(UserVoteReadinessAnalyzer userVoteReadinessAnalyzer) {
        mUserVoteReadinessAnalyzer = userVoteReadinessAnalyzer;
        // Registers itself so that the analyzer's request to show a notification arrives in
        // showVoteNotification below.
        mUserVoteReadinessAnalyzer.setVoteNotificationPresenter(this);
    }

    public void onWatchComplete(WatchInfo watchInfo) {
        if (mUserVoteReadinessAnalyzer != null) {
            LogTv.d(this, "onWatchComplete:", watchInfo);
            mUserVoteReadinessAnalyzer.onWatchComplete(watchInfo);
        }
    }

    public void onAppLaunched() {
        if (mUserVoteReadinessAnalyzer != null) {
            LogTv.d(this, "onAppLaunched");
            mUserVoteReadinessAnalyzer.onAppLaunched();
        }
    }

    public void onVoteNotificationShown() {
        if (mUserVoteReadinessAnalyzer != null) {
            mUserVoteReadinessAnalyzer.onVoteNotificationShown();
        }
    }

    @Override
    public void showVoteNotification() {
        if (mUserVoteReadinessAnalyzer != null) {
            // Only sends a local broadcast; the shown flag is set solely through
            // onVoteNotificationShown, not by this call.
            TvLocalBroadcastManager.getInstance().sendBroadcast(new Intent("UserVoteHelper.action_show_vote_for_us"));
        }
    }

    public void applyVoteSettings(int latestRevision, int requiredLaunchCount, int requiredWatchCount, int watchSecondsToCount, int watchSecondsToNotify, boolean wifiRequired) {
        if (mUserVoteReadinessAnalyzer != null) {
            mUserVoteReadinessAnalyzer.setRequiredLaunchCount(requiredLaunchCount);
            mUserVoteReadinessAnalyzer.setRequiredWatchCount(requiredWatchCount);
            mUserVoteReadinessAnalyzer.setWatchSecondsToCount(watchSecondsToCount);
            mUserVoteReadinessAnalyzer.setWatchSecondsToNotify(watchSecondsToNotify);
            mUserVoteReadinessAnalyzer.setWifiRequired(wifiRequired);
            // Thresholds above are written whatever the revision; the reset uses a strict
            // comparison. For example, with 5 stored, 6 stores 6 and resets, while 6 again or 4
            // does nothing.
            int lastRevisionUsedToVote = LATEST_REVISION.getValue();
            if (lastRevisionUsedToVote < latestRevision) {
                LATEST_REVISION.setValue(latestRevision);
                mUserVoteReadinessAnalyzer.onVersionCodeChanged();
            }
        }
    }
}
