/*
 * When it receives a broadcast and the boolean resource enables vote notifications, this receiver
 * builds a UserVoteReadinessAnalyzer backed by named persistent preferences. Thresholds come from
 * integer resources. The receiver resets the analyzer's counters whenever the stored version code
 * differs from the installed one. It then hands the analyzer to the UserVoteHelper singleton,
 * registers a foreground listener that counts launches, and adds a "vote" developer console
 * command. If the resource flag is false, nothing is wired, and every UserVoteHelper call stays a
 * no-op.
 */
package com.norvolin.tv.vote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.talnemex.libapplication.common.ApplicationInfoHelper;
import com.talnemex.tools.dev.console.DevConsole;
import com.talnemex.tools.dev.console.commands.Command;
import com.talnemex.tools.preferences.BooleanPreference;
import com.talnemex.tools.preferences.IntPreference;
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler;

public class LibraryInit extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Resources res = context.getResources();
        boolean isEnabledVoteNotification = res.getBoolean(R.bool.is_enabled_vote_notification);
        if (isEnabledVoteNotification) {
            final UserVoteReadinessAnalyzer userVoteReadinessAnalyzer = new UserVoteReadinessAnalyzer();
            userVoteReadinessAnalyzer.setLaunchCounter(new IntPreference("pref_launch_count"));
            userVoteReadinessAnalyzer.setWatchCounter(new IntPreference("pref_watch_count"));
            userVoteReadinessAnalyzer.setVoteShownPreference(new BooleanPreference("pref_vote_shown"));
            // Each threshold preference is built with its resource value as the second argument;
            // UserVoteHelper.applyVoteSettings can later overwrite the stored values.
            userVoteReadinessAnalyzer.setRequiredLaunchCount(new IntPreference("pref_required_launch_count", res.getInteger(R.integer.required_launch_count)));
            userVoteReadinessAnalyzer.setRequiredWatchCount(new IntPreference("pref_required_watch_count", res.getInteger(R.integer.required_watch_count)));
            userVoteReadinessAnalyzer.setWatchSecondsToCount(new IntPreference("pref_watch_seconds_to_count", res.getInteger(R.integer.min_watch_seconds_to_count)));
            userVoteReadinessAnalyzer.setWatchSecondsToNotify(new IntPreference("pref_watch_seconds_to_notify", res.getInteger(R.integer.min_watch_seconds_to_notify)));
            userVoteReadinessAnalyzer.setWifiRequired(new BooleanPreference("pref_is_wifi_required_to_notify", true));
            IntPreference latestAppVersionPreference = new IntPreference("pref_last_version");
            int latestRevision = ApplicationInfoHelper.getVersionCode(context);
            // On a first run or after an update the stored code differs, so launches, watches and
            // the shown flag are reset and the new code is stored. For example, stored 41 and
            // installed 42 resets once, then 42 equals 42 on later broadcasts.
            if (latestAppVersionPreference.getValue() != latestRevision) {
                userVoteReadinessAnalyzer.onVersionCodeChanged();
                latestAppVersionPreference.setValue(latestRevision);
            }
            UserVoteHelper.getInstance().init(userVoteReadinessAnalyzer);
            ForegroundBackgroundSwitchHandler.addCallback(new AppLaunchListener());
            DevConsole.getInstance().registerCommand("vote", new Command() {
                @Override
                public void run(String command) {
                    // Resets counters and the shown flag, and zeroes the launch, watch and notify
                    // thresholds, so the next watch passing isPerfectWatch prompts a vote. The
                    // watch-seconds-to-count threshold is left as is.
                    userVoteReadinessAnalyzer.onVersionCodeChanged();
                    userVoteReadinessAnalyzer.setRequiredWatchCount(0);
                    userVoteReadinessAnalyzer.setRequiredLaunchCount(0);
                    userVoteReadinessAnalyzer.setWatchSecondsToNotify(0);
                }
            });
        }
    }
}
