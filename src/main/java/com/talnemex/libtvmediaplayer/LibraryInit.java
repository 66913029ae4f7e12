/*
 * On receiving a broadcast, sets up the media player library. It registers two Bugsnag info
 * providers labelled with the player type and the DRM player type. It selects
 * TalneMexMediaPlayerNative as the player class, falling back to the base TalneMexMediaPlayer, and
 * makes sure the app's private player directory exists. bugsnagNotify is a static filter that
 * other classes call so that only throwables whose text mentions mediaplayer reach Bugsnag.
 */
package com.talnemex.libtvmediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libbugsnag.AppBugsnag;
import com.talnemex.libbugsnag.BugsnagBase;
import com.talnemex.libmediaplayercommon.MediaPlayerCreationHelper;
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;
import com.talnemex.utils.LogTv;

import java.io.File;

public class LibraryInit extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogTv.d("TvMediaPlayer", ">>onReceive");
        addPlayerInfoToBugsnag();
        // Any Throwable here, including linkage errors, falls back to the plain TalneMexMediaPlayer
        // class.
        try {
            MediaPlayerCreationHelper.setMediaPlayerClass(TalneMexMediaPlayerNative.class);
        } catch (Throwable e) {
            LogTv.e(this, e);
            MediaPlayerCreationHelper.setMediaPlayerClass(TalneMexMediaPlayer.class);
        }
        createPlayerFolder();
        LogTv.d("TvMediaPlayer", "<<onReceive");
    }

    private void addPlayerInfoToBugsnag() {
        // Each provider is an empty anonymous subclass, so it adds nothing beyond what the base
        // class does with its label.
        AppBugsnag.addProvider(new BugsnagBase.BeforeNotifyInfoProvider("player_type") {
        });
        AppBugsnag.addProvider(new BugsnagBase.BeforeNotifyInfoProvider("drm_player_type") {
        });
    }

    public static void bugsnagNotify(final Throwable t, final String message,
                                     final BugsnagBase.Severity severity, final boolean forcePostEvent) {
        if (t == null) {
            return;
        }

        final String tString = t.toString();
        // The match is case-sensitive on toString, which holds the class name and message. For
        // example, TalneMexMediaPlayerNative$VCASGenerationError passes because its package
        // contains libtvmediaplayer, while a message that says only "MediaPlayer" does not.
        if (TextUtils.isEmpty(tString) || !tString.contains("mediaplayer")) {
            return;
        }

        // The force flag chooses between the forced and the normal Bugsnag notify path for the
        // same throwable, message and severity.
        if (forcePostEvent) {
            AppBugsnag.bugsnagForceNotify(t, message, severity);
        } else {
            AppBugsnag.bugsnagNotify(t, message, severity);
        }
    }

    private void createPlayerFolder() {
        // Android names this private directory app_files inside the app's data folder.
        final File internalPlayerDir = ApplicationBase.getInstance().getDir("files", Context.MODE_PRIVATE);
        if (!internalPlayerDir.exists()) {
            internalPlayerDir.mkdirs();
        }
        LogTv.d(this, "Player internal folder is " + internalPlayerDir.getAbsolutePath());
    }
}
