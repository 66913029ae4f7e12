/*
 * Central static settings for player selection and lifecycle helpers. The player type comes from
 * an in-memory override, stored preferences or an app resource default. When DRM is forced or
 * asked about, the type is raised to at least 9, and that type then drives the streaming protocol
 * and Widevine checks. Simple source classifiers, a surface-callback re-registration on the UI
 * thread and a fault-tolerant stop/reset/release sequence sit alongside.
 */
package com.talnemex.libmediaplayercommon.base.player.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libapplication.common.ApplicationInfoHelper;
import com.talnemex.libcommonutils.PreferenceUtil;
import com.talnemex.libmediaplayercommon.R;
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;
import com.talnemex.libmediaplayercommon.base.states.MediaPlayerEventsLogger;
import com.talnemex.utils.LogTv;

public class PlayerUtils {

    /**
     * Returned by getProtocol only when the resolved player type is 9 or higher.
     */
    private static String mProtocol = "dash";
    /**
     * -1 means no in-memory override; getPlayerType then reads the stored type.
     */
    private static int mPlayerType = -1;
    private static boolean mEnableDrmPlayer = false;

    /**
     * Lazily cached resource value; a negative value means it has not been loaded yet.
     */
    private static int defaultPlayerType = -1;

    private static boolean mEnableReport = false;
    /**
     * At -1 every non-negative buffering time counts as enabling QOS.
     */
    private static int mQOSBufferingThreshold = -1;

    public synchronized static void needReport(boolean value) {
        mEnableReport = value;
    }

    public synchronized static boolean isNeedReport() {
        return mEnableReport;
    }

    public synchronized static String getProtocol() {
        // Types below 9, such as 0 ("system"), always get HLS regardless of mProtocol.
        if (PlayerUtils.getPlayerType() < 9) {
            return "hls";
        } else {
            return mProtocol;
        }
    }

    /**
     * The DRM name takes priority: "widevine" gives DASH, "verimatrix" or "clearkey" give HLS, and
     * anything else, including null, defers to the player-type rule.
     */
    public synchronized static String getProtocol(final String drm) {
        if ("widevine".equals(drm)) {
            return "dash";
        }

        if("verimatrix".equals(drm) || "clearkey".equals(drm)) {
            return "hls";
        }

        return PlayerUtils.getProtocol();
    }

    public static void setProxy(String value) {
        PreferenceUtil.setString("player_proxy_", value);
    }

    public synchronized static boolean isQOSEnabled(final int bufferingTime) {
        return bufferingTime >= mQOSBufferingThreshold;
    }

    public synchronized static int getQOSBufferingThreshold() {
        return mQOSBufferingThreshold;
    }

    public synchronized static void setPlayerType(final int playerType) {
        PlayerUtils.mPlayerType = playerType;
        // Persisting keeps the choice after restart, when mPlayerType starts again at -1.
        PreferenceUtil.setInt("player_type__", playerType);
    }

    public synchronized static void forceDrmPlayer(final boolean enablePlayer) {
        PlayerUtils.mEnableDrmPlayer = enablePlayer;
    }

    /**
     * With DRM forced, the order is the DRM preference, then the general preference, then the
     * resource default, and the result is clamped to at least 9. For example, no DRM preference
     * and a stored type of 0 give 9. The in-memory override is ignored in that branch.
     */
    public synchronized static int getPlayerType() {
        if (mEnableDrmPlayer) {
            int drmPlayerType = PreferenceUtil.getInt("player_type_drm__",-1);
            if (drmPlayerType == -1) {
                drmPlayerType = PreferenceUtil.getInt("player_type__", getDefaultPlayerCode());
            }

            if (drmPlayerType < 9) {
                drmPlayerType = 9;
            }

            return drmPlayerType;
        }
        if (PlayerUtils.mPlayerType == -1) {
            return PreferenceUtil.getInt("player_type__", getDefaultPlayerCode());
        }
        return PlayerUtils.mPlayerType;
    }

    public static boolean isPlayerDashWidevineSupported() {
        boolean res = false;

        // Only an effective DRM type of exactly 9 can report support. The flag is keyed per app
        // version and defaults to true.
        if(getDRMPlayerType() == 9) {
            res = PreferenceUtil.getBool(getKeyWithVersionCode("player_widevine_supported__"), true);
        }
        return res;
    }

    public static boolean isDASHSource(final String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }

        // Only http, https and file URIs qualify; a bare path containing ".mpd" returns false.
        if (!(source.startsWith("http://") || source.startsWith("https://") || source.startsWith("file://"))) {
            return false;
        }

        return source.contains(".mpd") || source.contains("youtube.com");
    }

    public static boolean isStorageSource(final String source) {
        // Only the exact marker string matches; the isEmpty check just guards null and empty.
        return !TextUtils.isEmpty(source) && TextUtils.equals(source, "http://uri.storage");
    }

    public static void onSpbPlayerCreated(final TalneMexMediaPlayer player) {
        // Logging listener is attached only when LogTv logging is on at creation time; enabling
        // logs later does not affect existing players.
        if (LogTv.isLogEnabled()) {
            player.addMediaPlayerEventsListener(new MediaPlayerEventsLogger());
        }
    }

    public static String getPlayerName() {
        return getPlayerName(getPlayerType());
    }

    public static String getPlayerName(final int playerType) {
        if (playerType == 0) {
            return "system";
        } else if (9 == playerType) {
            return "exo";
        } else if (10 == playerType) {
            return "ivi";
        } else {
            return "unknown(" + playerType + ")";
        }
    }

    /**
     * Unlike getPlayerType, this always applies the DRM preference and the clamp, whether or not
     * DRM is forced. A missing preference falls back to getPlayerType.
     */
    public static int getDRMPlayerType() {
        int drmPlayerType = PreferenceUtil.getInt("player_type_drm__",-1);
        if(drmPlayerType == -1) {
            drmPlayerType = getPlayerType();
        }

        if(drmPlayerType < 9) {
            drmPlayerType = 9;
        }
        return  drmPlayerType;
    }

    public static void setDRMPlayerType(final int playerType) {
        PreferenceUtil.setInt("player_type_drm__", playerType);
    }

    public static void setPlayerInfo(final int playerInfo) {
        PreferenceUtil.setInt("player_info_", playerInfo);
    }

    public static int getPlayerInfo() {
        return PreferenceUtil.getInt("player_info_", 0);
    }

    public static boolean hasPlayerInfo() {
        return getPlayerInfo() != 0;
    }

    public static void setPlayerRender(final int playerRender) {
        PreferenceUtil.setInt("player_render_", playerRender);
    }

    public static int getPlayerRender() {
        return PreferenceUtil.getInt("player_render_", 0);
    }

    /**
     * Returns false without doing anything for a null context or view, a non-Activity context or a
     * finishing Activity. True means the work was only posted to the UI thread, not that it has
     * run.
     */
    public static boolean recreateSurfaceHolder(final Context context,
            final SurfaceView surfaceView, final SurfaceHolder.Callback callback) {

        if (context == null || surfaceView == null) {
            return false;
        }
        final Activity activity = context instanceof  Activity ? (Activity) context : null;

        if (activity == null || activity.isFinishing()) {
            return false;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SurfaceHolder currentSurfaceHolder = surfaceView.getHolder();

                surfaceView.setVisibility(View.INVISIBLE);

                // Removing before adding keeps the callback registered exactly once.
                if (callback != null) {
                    currentSurfaceHolder.removeCallback(callback);
                    currentSurfaceHolder.addCallback(callback);
                }

                surfaceView.setVisibility(View.VISIBLE);

                System.gc();
            }
        });

        return true;
    }

    private static int getDefaultPlayerCode() {
        // The resource is read on first use only; a negative resource value would be re-read on
        // every call.
        if (PlayerUtils.defaultPlayerType < 0) {
            PlayerUtils.defaultPlayerType = ApplicationBase.getInstance().getResources().getInteger(R.integer.default_player_type);
        }

        return PlayerUtils.defaultPlayerType;
    }

    /**
     * Appends "_" and the app version code, so "player_widevine_supported__" with version 42
     * becomes "player_widevine_supported___42".
     */
    private static String getKeyWithVersionCode(final String key) {
        return key + "_" +
                String.valueOf(ApplicationInfoHelper.getVersionCode(ApplicationBase.getInstance()));
    }


    /**
     * Each step has its own try so a throwing stop or reset still lets release run. Failures are
     * only logged, and stop is skipped when the player is not playing.
     */
    public static void releasePlayerInstance(final TalneMexMediaPlayer mediaPlayer) {

        if (mediaPlayer == null) {
            return;
        }

        try {

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
        catch (Throwable error) {
            Log.w("utils", "[np] releasePlayerInstance, on stop: "+ error.toString());
        }

        try {
            mediaPlayer.reset();
        }
        catch (Throwable error) {
            Log.w("utils", "[np] releasePlayerInstance, on reset: "+ error.toString());
        }

        try {
            mediaPlayer.release();
        }
        catch (Throwable error) {
            Log.w("utils", "[np] releasePlayerInstance, on release: "+ error.toString());
        }
    }

}
