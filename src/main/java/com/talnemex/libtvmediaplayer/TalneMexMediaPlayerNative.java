/*
 * Extends the base player so that each new stream gets an engine chosen at runtime. Ivi sources
 * get an Ivi player, a resolved type code of 9 gets an Exo player, and anything else gets the
 * Android player. The Ivi and Exo classes are installed through static setters, and a failed
 * instantiation falls back to Android. A per-instance report records the data source and reported
 * errors, with a logcat tail attached to each error, and is sent on release. Preview mode
 * suppresses error reporting and is passed to each created engine. Bandwidth and language
 * selection go straight to the current engine.
 */
package com.talnemex.libtvmediaplayer;

import android.text.TextUtils;

import com.talnemex.libbugsnag.BugsnagBase;
import com.talnemex.libcommonutils.FileUtil;
import com.talnemex.libcommonutils.JavaUtils;
import com.talnemex.libmediaplayercommon.base.player.AndroidMediaPlayer;
import com.talnemex.libmediaplayercommon.base.player.DelayedActionController;
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer;
import com.talnemex.libmediaplayercommon.base.player.IviStreamSource;
import com.talnemex.libmediaplayercommon.base.player.PlayerQOS;
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;
import com.talnemex.libmediaplayercommon.base.player.StreamSource;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.utils.LogTv;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

/**
 * Media player that picks an Ivi, Exo or Android player implementation for each stream
 */
public class TalneMexMediaPlayerNative extends TalneMexMediaPlayer {

    /**
     * Arguments for logcat: dump the last 1000 log lines with time stamps, then exit.
     */
    public static final String[] CMD_LOGCAT = {"logcat", "-t", "1000", "-v", "time", "brief"};

    private static class VCASGenerationError extends Exception {
    }

    /**
     * These fields are static and shared by all instances. While null, the Ivi or Exo branch in
     * createNewPlayer is skipped.
     */
    private static Class mIviPlayerClass = null;
    private static Class mExoPlayerClass = null;
    private boolean mIsPreview = false;
    private String mCASId;
    /**
     * One report per player instance; it is sent in release.
     */
    private TalneMexMediaPlayerReport mReport = new TalneMexMediaPlayerReport();

    protected boolean withMuteAndLowQuality = false;

    /**
     * Constructor
     */
    public TalneMexMediaPlayerNative() {
        // Replaces the inherited protocol list, so this player advertises exactly two: HLS with
        // VMX DRM, and MPEG-DASH without DRM.
        mSupportedProtocols.clear();
        mSupportedProtocols.add(new IMediaPlayer.Stream(IMediaPlayer.StreamType.STREAM_TYPE_HLS, IMediaPlayer.DRMType.DRM_TYPE_VMX));
        mSupportedProtocols.add(new IMediaPlayer.Stream(IMediaPlayer.StreamType.STREAM_TYPE_MPEG_DASH, IMediaPlayer.DRMType.DRM_TYPE_NONE));
    }

    private void clearQOSListeners() {
    }

    @Override
    public void release() {
        clearQOSListeners();
        mReport.send();
        super.release();
    }

    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        LogTv.e(this, "[np] onError, what: ", what, " extra: ", extra);

        boolean suppress = false;

        if (isPreview()) {
            // Errors are not reported and are treated as handled in preview mode
            suppress = true;
        }

        if (!suppress) {
            // The logcat tail is captured only for reported errors, and the header is inserted at
            // the front so it comes before the log lines.
            StringBuilder buffer = LogTv.readProcess(new StringBuilder(200), CMD_LOGCAT);
            buffer.insert(0, "\n[LOGCAT]\n");

            // clear is false, so the error is added after whatever the report already holds.
            mReport.onError(what, extra, buffer, false);
        }

        // In preview the base handler still runs, but true is returned whatever it answers;
        // otherwise the base result is passed through.
        if (suppress) {
            super.onError(player, what, extra);
            return true;
        } else {
            return super.onError(player, what, extra);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer player, int what, int extra) {
        return super.onInfo(player, what, extra);
    }

    @Override
    public void removeOnQOSListener(final PlayerQOS.IMediaPlayerQOSListener listener) {
    }

    @Override
    public void setOnQOSListener(final PlayerQOS.IMediaPlayerQOSListener listener) {
    }

    /**
     * Set classes of player
     *
     * @param iviPlayer - player
     */
    public static void setIviPlayerClass(final Class iviPlayer) {
        mIviPlayerClass = iviPlayer;
    }

    /**
     * Set classes of player
     *
     * @param exoPlayer - player
     */
    public static void setExoPlayerClass(final Class exoPlayer) {
        mExoPlayerClass = exoPlayer;
    }

    private static IMediaPlayer createIviPlayer() {
        IMediaPlayer iMediaPlayer;
        try {
            // A null class, a failed cast or a constructor exception all land in the Throwable
            // catch, which returns an AndroidMediaPlayer instead.
            iMediaPlayer = (IMediaPlayer) mIviPlayerClass.newInstance();
        } catch (Throwable e) {
            LogTv.e("ivi", "[np] createIviPlayer with error: " + e);
            iMediaPlayer = new AndroidMediaPlayer();
        }
        return iMediaPlayer;
    }

    private static IMediaPlayer createExoPlayer() {
        IMediaPlayer iMediaPlayer;
        try {
            iMediaPlayer = (IMediaPlayer) mExoPlayerClass.newInstance();
        } catch (Throwable e) {
            LogTv.e("exo", "[np] createExoPlayer with error: " + e);
            iMediaPlayer = new AndroidMediaPlayer();
        }
        return iMediaPlayer;
    }

    @Override
    protected IMediaPlayer createNewPlayer(StreamSource streamSource) throws IOException, IllegalStateException {

        if (streamSource == null) {
            throw new IllegalStateException();
        }

        // Type code 9 selects Exo. A stored 9 with no Exo class is reset to 0 and saved, so later
        // calls start from 0. A DASH URI then takes the DRM player type instead, and a storage URI
        // forces 9 last, overriding both.
        int type = PlayerUtils.getPlayerType();
        if (type == 9 && mExoPlayerClass == null) {
            LogTv.w(this, "[np] not found Exo player");
            type = 0;
            PlayerUtils.setPlayerType(type);
        }
        final String dataSource = getStreamUri();
        if (PlayerUtils.isDASHSource(dataSource)) {
            type = PlayerUtils.getDRMPlayerType();
        }
        if (PlayerUtils.isStorageSource(dataSource)) {
            type = 9;
        }

        // The license server is read from the stored stream source, not from the parameter, and is
        // used only for logging.
        String licenseServer = mStreamSource != null ? mStreamSource.getLicenseServer() : null;
        if (licenseServer != null) {
            LogTv.d(TalneMexMediaPlayerNative.this, "[np] license server: " + licenseServer);
        }

        LogTv.i(TalneMexMediaPlayerNative.this, "[np] createNewPlayer, type: ", type, " dataSource: ", dataSource,
                " playback position: ", mPlaybackPosition);

        IMediaPlayer iMediaPlayer = null;

        // An Ivi source with an Ivi class installed wins over the type code. Type 9 with no Exo
        // class falls through to the Android player.
        if (streamSource instanceof IviStreamSource && mIviPlayerClass != null) {
            iMediaPlayer = createIviPlayer();
        } else if (type == 9 && mExoPlayerClass != null) {
            iMediaPlayer = createExoPlayer();
        } else {
            iMediaPlayer = new AndroidMediaPlayer();
        }

        LogTv.i(this, "[np] Player created - ", iMediaPlayer);

        preparePlayer(iMediaPlayer);

        iMediaPlayer.setOnInfoListener(this);

        // The force-DRM flag is cleared after every creation, so it does not carry over to the
        // next player.
        PlayerUtils.forceDrmPlayer(false);

        // Preview has to be set before creation to reach the engine; engines created before
        // setPreviewMode do not get it.
        if (isPreview()) {
            iMediaPlayer.setPreviewMode(withMuteAndLowQuality);
        }

        return iMediaPlayer;
    }

    @Override
    protected void setDataSource() throws IOException {
        // The video-size controller is created on first use. On later calls its pending tasks are
        // cleared, so none left from the previous source runs.
        if (mVideoSizeChanged == null) {
            mVideoSizeChanged = new DelayedActionController(0, 2, TimeUnit.SECONDS);
        } else {
            mVideoSizeChanged.clearTasks();
        }

        final String dataSource = getStreamUri();
        // Listeners are told about the source before the engine check, so they hear of it even
        // when there is no engine.
        mListeners.onSetDataSource(dataSource, mStreamSource.getSeekPositionMs());

        if (mPlayerImpl == null) {
            return;
        }

        mReport.setDataSource(dataSource);

        final String scheme = JavaUtils.getUriScheme(dataSource);
        // The scheme test is case-sensitive. For example, "file:/sdcard/a.mp4" becomes
        // "/sdcard/a.mp4", while a string where "file:" is not at index 0 is used unchanged.
        if (!TextUtils.isEmpty(scheme) && scheme.contentEquals("file")) {
            // Strip the "file:" prefix to get a plain path
            String filePath = dataSource;
            int index = dataSource.indexOf("file:");
            if (index == 0) {
                filePath = filePath.substring(index + 5);
            }

            RandomAccessFile file = null;
            try {
                // The file is opened read-only and passed as a file descriptor, then closed once
                // setDataSource returns. Any failure closes it as well and is rethrown as
                // IOException.
                file = new RandomAccessFile(filePath, "r");
                mPlayerImpl.setDataSource(file.getFD());
            } catch (Throwable e) {
                if (file != null) {
                    FileUtil.closeSilent(file);
                }
                throw new IOException(e);
            }
            FileUtil.closeSilent(file);

        } else {
            // For other schemes, the seek position is applied before the stream source is set.
            mPlayerImpl.seekTo(mStreamSource.getSeekPositionMs());
            mPlayerImpl.setDataSource(mStreamSource);
        }
    }

    @Override
    public void selectBandwidth(final int auto, final int bit) throws IllegalStateException {
        // Both selectors throw IllegalStateException when no engine is set.
        if (mPlayerImpl == null) {
            throw new IllegalStateException();
        }
        mPlayerImpl.selectBandwidth(auto, bit);
    }

    @Override
    public void selectLanguage(final String language, final String bit) throws IllegalStateException {
        if (mPlayerImpl == null) {
            throw new IllegalStateException();
        }
        mPlayerImpl.setLanguage(language, bit);
    }

    @Override
    public void setPreviewMode(boolean withMuteAndLowQuality) throws IllegalStateException {
        // Preview can be turned on but not off here; onError and createNewPlayer read the flag.
        mIsPreview = true;
        this.withMuteAndLowQuality = withMuteAndLowQuality;
    }

    public boolean isPreview() {
        return mIsPreview;
    }

    @Override
    public String getContentAuthoritySystemId() {
        //Get cached value
        if (mCASId != null) {
            return mCASId;
        }

        // With no cached id, a VCASGenerationError is force-sent at INFO severity. Its class name
        // contains mediaplayer, so it passes the bugsnagNotify filter.
        if (TextUtils.isEmpty(mCASId)) {
            LibraryInit.bugsnagNotify(new VCASGenerationError(), "null", BugsnagBase.Severity.INFO, true);
        }
        return mCASId;
    }
}
