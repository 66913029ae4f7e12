/*
 * Wraps an inner IMediaPlayer (created on demand, an AndroidMediaPlayer by default) behind a
 * stable facade that can be configured before the inner player exists. Settings made early are
 * stored and replayed onto the inner player in preparePlayer, and the stream source is then
 * applied. The facade registers itself as every callback of the inner player. Each callback first
 * goes to the MediaPlayerEventsListenersCollector, whose MediaPlayerStatesController tracks state
 * for the guards in start, getCurrentPosition and the async workers, and then to the one client
 * listener of that kind. Async pause, resume and seek run in order on a lazily created
 * single-thread executor.
 */
package com.talnemex.libmediaplayercommon.base.player;

import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talnemex.libcommonutils.FileUtil;
import com.talnemex.libcommonutils.JavaUtils;
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener;
import com.talnemex.libmediaplayercommon.base.states.MediaPlayerStatesController;
import com.talnemex.utils.LogTv;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Default implementation of {@link IMediaPlayer} with basic functionality
 */
public class TalneMexMediaPlayer extends IMediaPlayerSettings implements IMediaPlayer,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnTimedTextListener {

    /**
     * Each value is the ordinal of a DRMType constant, so it depends on the declaration order of
     * that enum; reordering the enum changes these numbers.
     */
    public static final int MEDIA_PLAYER_DRM_TYPE_UNKNOWN = DRMType.DRM_TYPE_NONE.ordinal();
    public static final int MEDIA_PLAYER_DRM_TYPE_CENC = DRMType.DRM_TYPE_CENC.ordinal();
    public static final int MEDIA_PLAYER_DRM_TYPE_WV = DRMType.DRM_TYPE_WIDEVINE.ordinal();
    public static final int MEDIA_PLAYER_DRM_TYPE_PLAY_READY = DRMType.DRM_TYPE_PLAYREADY.ordinal();
    public static final int MEDIA_PLAYER_DRM_TYPE_VMX = DRMType.DRM_TYPE_VMX.ordinal();
    public static final int MEDIA_PLAYER_DRM_TYPE_MARLIN = DRMType.DRM_TYPE_MARLIN.ordinal();
    public static final int MEDIA_PLAYER_DRM_CLEAR_KEY = DRMType.DRM_TYPE_CLEARKEY.ordinal();
    public static final int MEDIA_PLAYER_DRM_TYPE_ADOBE_DRM = DRMType.DRM_TYPE_ADOBEDRM.ordinal();

    /**
     * Fans player events out to every registered IMediaPlayerEventsListener; the states controller
     * is always registered here so state tracking keeps working.
     */
    protected final MediaPlayerEventsListenersCollector mListeners = new MediaPlayerEventsListenersCollector(this);
    private final MediaPlayerStatesController mStatesController = new MediaPlayerStatesController();

    //Store settings for applying before playback
    private float mLeftVolume;
    private float mRightVolume;
    private int mAudioType;
    private int mScalingMode;
    /**
     * mLooping and mScreenOn hold a boolean as 1 or 0, with -1 meaning never set.
     */
    private int mLooping;
    private int mScreenOn;
    private Surface mSurface;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private String mLicenceServerUrl;
    private int mCurrentBufferPercentage;

    //Listeners
    private OnBufferingUpdateListener mBufferingUpdateListener;
    private OnCompletionListener mCompletionListener;
    private OnPreparedListener mPreparedListener;
    private OnSeekCompleteListener mSeekCompleteListener;
    private OnErrorListener mErrorListener;
    private OnInfoListener mInfoListener;
    private OnVideoSizeChangedListener mVideoSizeChangedListener;
    private OnTimedTextListener mOnTimedTextListener;


    /**
     * Inner player that does the real work; null until prepareAsync or a subclass creates one, and
     * reset to null by release.
     */
    protected IMediaPlayer mPlayerImpl;
    protected ArrayList<Stream> mSupportedProtocols = new ArrayList<>();

    /**
     * Set by mStartPauseWorker after a start. The next info, video size or buffering callback
     * clears it and queues pauseAsync, so playback starts and then pauses once the stream reports
     * progress.
     */
    private boolean mDelayedPause = false;

    /**
     * Queues the client's video size callback; it is created by the first setDataSource() call,
     * and its tasks are cleared on each new source, on error and on release.
     */
    protected DelayedActionController mVideoSizeChanged;

    protected StreamSource mStreamSource = null;

    private int mDrmType = MEDIA_PLAYER_DRM_TYPE_UNKNOWN;

    /**
     * Latest position asked for by seekToAsync, or -1 when no seek is pending; it is read and
     * written under the instance lock.
     */
    protected volatile int mPlaybackPosition = -1;
    private ScheduledExecutorService mExecutor = null;

    public TalneMexMediaPlayer() {
        super();

        // Registered first so the state controller sees every event before any client listener
        // does.
        mListeners.addListener(mStatesController);

        mLeftVolume = -1.0f;
        mRightVolume = -1.0f;
        mAudioType = -1;
        mScalingMode = -1;
        mLooping = -1;
        mScreenOn = -1;
        mCurrentBufferPercentage = 0;

        // The base player declares RTSP and HLS without DRM; subclasses can extend this list.
        mSupportedProtocols.add(new Stream(StreamType.STREAM_TYPE_RTSP, DRMType.DRM_TYPE_NONE));
        mSupportedProtocols.add(new Stream(StreamType.STREAM_TYPE_HLS, DRMType.DRM_TYPE_NONE));
    }

    /**
     * Checks if playback has been finished
     */
    public boolean isComplete() {
        return mStatesController.isComplete();
    }

    /**
     * Checks if the player prepared to start playback
     */
    public boolean isPrepared() {
        return mStatesController.isPrepared();
    }

    /**
     * Gets requested stream URI
     */
    public String getStreamUri() {
        // Null when no source has been set.
        return (mStreamSource != null) ? mStreamSource.getUri() : null;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Only the value set before an inner player exists is stored; once one exists the call
        // goes straight through and the stored value stays unchanged.
        if (mPlayerImpl != null) {
            mPlayerImpl.setVolume(leftVolume, rightVolume);
        } else {
            mLeftVolume = leftVolume;
            mRightVolume = rightVolume;
        }
    }

    @Override
    public void setLicenceServer(String url) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setLicenceServer(url);
        } else {
            mLicenceServerUrl = url;
        }
    }

    @Override
    public void setDataSource(StreamSource streamSource) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
        // The source is always stored. With an inner player present it is applied at once;
        // otherwise preparePlayer applies it later.
        mStreamSource = streamSource;
        if (mPlayerImpl != null) {
            setDataSource();
        }
    }

    @Override
    public void updateDataSource(String uri) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
        mStreamSource.setUri(uri);
        if (mPlayerImpl != null) {
            mPlayerImpl.updateDataSource(uri);
        }
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
        // The facade only accepts StreamSource input; a raw descriptor is always rejected here.
        throw new IllegalArgumentException();
    }

    @Override
    public void setSurface(Surface surface) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setSurface(surface);
        }
        // Stored even when forwarded, so a later inner player created by createNewPlayer gets the
        // same surface.
        mSurface = surface;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setScreenOnWhilePlaying(screenOn);
        }
        mScreenOn = (screenOn) ? 1 : 0;
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setAudioStreamType(streamtype);
        }
        mAudioType = streamtype;
    }

    @Override
    public void setVideoScalingMode(int mode) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setVideoScalingMode(mode);
        }
        mScalingMode = mode;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setDisplay(sh);
        }
        mSurfaceHolder = sh;
    }

    @Override
    public void setLooping(boolean looping) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setLooping(looping);
        }
        mLooping = (looping) ? 1 : 0;
    }

    @Override
    public void setSurfaceView(SurfaceView sv) {
        mSurfaceView = sv;
        if (mPlayerImpl != null) {
            mPlayerImpl.setSurfaceView(sv);
        }
    }

    @Override
    public int getCurrentPosition() {
        if (mPlayerImpl != null) {
            // Both position getters return -1 until the inner player exists and the state
            // controller reports it ready.
            if (mStatesController.isReadyForGetDuration()) {
                return mPlayerImpl.getCurrentPosition();
            }
        }
        return -1;
    }

    @Override
    public long getCurrentTimestamp() {
        if (mPlayerImpl != null) {
            if (mStatesController.isReadyForGetDuration()) {
                return mPlayerImpl.getCurrentTimestamp();
            }
        }
        return -1;
    }

    @Override
    public int getDuration() {
        // Returns 0 rather than -1 when the duration is not yet available, unlike the position
        // getters.
        if (mPlayerImpl != null) {
            if (mStatesController.isReadyForGetDuration()) {
                return mPlayerImpl.getDuration();
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Null listeners are ignored, so callers need not check.
     */
    public void addMediaPlayerEventsListener(IMediaPlayerEventsListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.addListener(listener);
    }

    public void removeMediaPlayerEventsListener(IMediaPlayerEventsListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.removeListener(listener);
    }

    public void clearMediaPlayerEventsListeners() {
        mListeners.clear();
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        mVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        mPreparedListener = onPreparedListener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        mCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        mSeekCompleteListener = onSeekCompleteListener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        mBufferingUpdateListener = onBufferingUpdateListener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mErrorListener = onErrorListener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        mInfoListener = onInfoListener;
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener onTimedTextListener) {
        mOnTimedTextListener = onTimedTextListener;
    }

    /**
     * QOS listeners are accepted but ignored in this base class.
     */
    public void setOnQOSListener(PlayerQOS.IMediaPlayerQOSListener listener) {
    }

    public void removeOnQOSListener(PlayerQOS.IMediaPlayerQOSListener listener) {
    }

    @Override
    public void release() {
        // The executor is shut down with shutdownNow so queued async workers are dropped;
        // getExecutor builds a fresh one if the facade is used again.
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }

        if (mVideoSizeChanged != null) {
            mVideoSizeChanged.clearTasks();
        }

        // Listeners get onRelease before the list is cleared. The state controller is then
        // registered again so that a reused facade still tracks state.
        mListeners.onRelease();
        clearMediaPlayerEventsListeners();
        mListeners.addListener(mStatesController);

        mPreparedListener = null;
        mBufferingUpdateListener = null;
        mCompletionListener = null;
        mSeekCompleteListener = null;
        mErrorListener = null;
        mInfoListener = null;
        mVideoSizeChangedListener = null;
        mOnTimedTextListener = null;

        // The inner player is released last, after every client callback is detached, so late
        // events from it reach no client.
        if (mPlayerImpl != null) {
            mPlayerImpl.release();
            mPlayerImpl = null;
        }
    }

    public String getContentAuthoritySystemId() {
        return null;
    }

    /**
     * Builds a default AndroidMediaPlayer and configures it. The argument is not read here,
     * because preparePlayer takes the source from mStreamSource.
     */
    protected IMediaPlayer createNewPlayer(StreamSource newDataSource) throws IOException, IllegalStateException {
        AndroidMediaPlayer newPlayer = new AndroidMediaPlayer();
        preparePlayer(newPlayer);
        return newPlayer;
    }

    protected void preparePlayer(IMediaPlayer player) throws IOException {
        // The facade becomes every listener of the inner player, so each event passes through the
        // collector before it reaches the client.
        player.setOnVideoSizeChangedListener(this);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnTimedTextListener(TalneMexMediaPlayer.this);

        if (mSurface != null) {
            player.setSurface(mSurface);
        }

        if (mSurfaceView != null) {
            player.setSurfaceView(mSurfaceView);
        }

        if (mSurfaceHolder != null) {
            player.setDisplay(mSurfaceHolder);
        }

        // Only the left value is checked; both channels were stored together by setVolume, so
        // either both are set or neither is.
        if (mLeftVolume >= 0) {
            player.setVolume(mLeftVolume, mRightVolume);
        }

        if (mAudioType >= 0) {
            player.setAudioStreamType(mAudioType);
        }

        if (mScalingMode >= 0) {
            player.setVideoScalingMode(mScalingMode);
        }

        if (mLooping >= 0) {
            player.setLooping(mLooping > 0);
        }

        if (mScreenOn >= 0) {
            player.setScreenOnWhilePlaying(mScreenOn > 0);
        }

        // Passed through even when null, so the inner player always receives the facade's current
        // licence server value.
        player.setLicenceServer(mLicenceServerUrl);

        // Must be assigned before setDataSource(), which reads mPlayerImpl to hand over the
        // source.
        mPlayerImpl = player;

        setDataSource();
    }

    /**
     * Applies mStreamSource to mPlayerImpl, so mPlayerImpl must be non-null whenever a source is
     * set.
     */
    protected void setDataSource() throws IOException {
        // The controller is created on the first call; later calls discard tasks queued for the
        // previous source.
        if (mVideoSizeChanged == null) {
            mVideoSizeChanged = new DelayedActionController(0, 2, TimeUnit.SECONDS);
        } else {
            mVideoSizeChanged.clearTasks();
        }
        // With no source, only the controller is prepared and nothing is passed to the inner
        // player.
        if (mStreamSource == null) {
            return;
        }
        String dataSource = mStreamSource.getUri();
        // Listeners hear about the source and its seek position before the inner player receives
        // it.
        mListeners.onSetDataSource(dataSource, mStreamSource.getSeekPositionMs());
        final String scheme = JavaUtils.getUriScheme(dataSource);
        // A URI with no scheme, or any scheme other than "file", is passed through as the whole
        // StreamSource.
        if (TextUtils.isEmpty(scheme) || !scheme.contentEquals("file")) {
            mPlayerImpl.setDataSource(mStreamSource);
            return;
        }
        final String fileProtocol = "file:";
        final int protocolIndex = dataSource.indexOf(fileProtocol);
        String uri = dataSource;
        // The prefix is stripped only when the URI starts with it, e.g. "file:/sdcard/a.mp4"
        // becomes "/sdcard/a.mp4".
        if (protocolIndex == 0) {
            uri = dataSource.substring(protocolIndex + fileProtocol.length());
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(uri, "r");
            mPlayerImpl.setDataSource(file.getFD());
        } catch (Throwable t) {
            if (file != null) {
                FileUtil.closeSilent(file);
            }
            file = null;
            throw new IOException(t);
        } finally {
            // On success the file is closed as soon as the inner setDataSource returns.
            if (file != null) {
                FileUtil.closeSilent(file);
            }
        }
    }

    /**
     * Pauses the player if it is playing and ready for pause
     */
    protected final Runnable mPauseWorker = new Runnable() {
        // Runs on the executor thread; errors are logged rather than thrown because no caller is
        // waiting for them.
        public void run() {
            LogTv.d(this, "m_pauseWorker.run() ", isPlaying(), ",", mStatesController.isReadyForPause());
            try {
                //Pause if player in right state
                if (isPlaying() && mStatesController.isReadyForPause()) {
                    pause();
                }
            } catch (Throwable t) {
                LogTv.e(this, t);
            }
        }
    };

    protected final Runnable mStartPauseWorker = new Runnable() {
        @Override
        public void run() {
            LogTv.d(this, "m_startPauseWorker.run() ");
            try {
                // start() clears mDelayedPause, so the flag is set only after it returns. An
                // exception from start leaves the flag unset and no pause follows.
                start();
                mDelayedPause = true;
            } catch (Throwable t) {
                LogTv.e(this, t);
            }
        }
    };

    protected final Runnable mResumeWorker = new Runnable() {
        @Override
        public void run() {
            LogTv.d(this, "m_resumeWorker.run() streamNotStarted:",
                    mStatesController.streamNotStarted(), ", isStreamPaused:" + mStatesController.isStreamPaused());
            try {
                // Starts only a stream that has not begun yet or is paused, so a resume during
                // playback does nothing.
                if (mStatesController.streamNotStarted() || mStatesController.isStreamPaused()) {
                    start();
                }
            } catch (Throwable t) {
                LogTv.e(this, "[np] mResumeWorker: " + t);
            }
        }
    };

    private final Runnable mSeekWorker = new Runnable() {
        @Override
        public void run() {
            LogTv.d(this, "m_seekWorker.run() called, m_seekTo = ", mPlaybackPosition);
            try {
                final int pos;
                // The pending position is taken and cleared atomically. If seekToAsync(1000) and
                // then seekToAsync(5000) happen before the worker runs, the first run seeks to
                // 5000 and the second finds -1 and does nothing.
                synchronized (TalneMexMediaPlayer.this) {
                    pos = mPlaybackPosition;
                    mPlaybackPosition = -1;
                }
                if (pos != -1) {
                    seekTo(pos);
                }
            } catch (Throwable t) {
                LogTv.e(this, t);
            }
        }
    };

    public void pauseAsync() {
        LogTv.d(this, "pauseAsync");
        // All async work shares one single-thread executor, so pauses, resumes and seeks run in
        // the order they were submitted.
        getExecutor().submit(mPauseWorker);
    }

    public void resumeAsync() {
        LogTv.d(this, "resumeAsync");
        getExecutor().submit(mResumeWorker);
    }

    public void seekToAsync(int pos) {
        LogTv.d(this, "onSeekTo, pos = ", pos);
        // Negative positions are dropped, because -1 marks "no pending seek".
        if (pos < 0) {
            return;
        }

        //remember new pos and set it in worker
        synchronized (this) {
            mPlaybackPosition = pos;
        }
        getExecutor().submit(mSeekWorker);
    }

    @Override
    public PlayerTrackInfo[] getTracks() throws IllegalStateException {
        if (mPlayerImpl != null) {
            return mPlayerImpl.getTracks();
        } else {
            // With no inner player, track info cannot be read, so the call fails instead of
            // returning an empty array.
            throw new IllegalStateException();
        }
    }

    @Override
    public void setPreviewMode(boolean isEnable) throws IllegalStateException {
        // no preview mode
    }

    @Override
    public void selectBandwidth(int select, int bandwidth) throws IllegalStateException {
        // no bandwidth selection
    }

    public void selectLanguage(String language, String country) throws IllegalStateException {
        // no multi-language selection
    }

    /**
     * **********************************
     * Overrides for OnErrorListener
     * ***********************************
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // The position and duration are saved to the shared cache before listeners hear of the
        // error, while the inner player can still report them.
        if ((mPlayerImpl != null) && (mStreamSource != null)) {
            PlayerSeekPositionCache.INSTANCE.savePosition(mStreamSource.getId(),
                    mPlayerImpl.getCurrentPosition(), mPlayerImpl.getDuration());
        }

        mVideoSizeChanged.clearTasks();
        mListeners.onError(what, extra);
        // An error whose what equals 201 is never passed to the client listener, so for that code
        // the method always returns false.
        return (mErrorListener != null)
                && (what != 201)
                && mErrorListener.onError(mp, what, extra);
    }

    /**
     * **********************************
     * Overrides for OnInfoListener
     * ***********************************
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        mListeners.onInfo(what, extra);
        // The first info event after a start-then-pause turns the pending pause into an async
        // pause.
        if (mDelayedPause) {
            mDelayedPause = false;
            pauseAsync();
        }
        return mInfoListener != null && mInfoListener.onInfo(mp, what, extra);
    }

    /**
     * **********************************
     * Overrides for OnVideoSizeChangedListener
     * ***********************************
     */
    @Override
    public void onVideoSizeChanged(final IMediaPlayer mp, final int width, final int height) {
        mListeners.onVideoSizeChanged(width, height);
        if (mDelayedPause) {
            mDelayedPause = false;
            pauseAsync();
        }
        if (mVideoSizeChangedListener == null) {
            return;
        }

        // Only the client callback is delayed through the controller. It checks the listener again
        // when it runs, because release may have cleared it in the meantime.
        mVideoSizeChanged.postTask(() -> {
            if (mVideoSizeChangedListener != null) {
                mVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
            }
        });
    }

    /**
     * **********************************
     * Overrides for OnPreparedListener
     * ***********************************
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        if ((mPlayerImpl != null) && (mStreamSource != null)) {
            // The duration is cached per stream id as soon as it is known.
            PlayerSeekPositionCache.INSTANCE.setDuration(mStreamSource.getId(), mPlayerImpl.getDuration());
        }

        mCurrentBufferPercentage = 0;
        mListeners.onPrepared();
        if (mPreparedListener != null) {
            // The client gets the facade, not the inner player, in this callback; the other
            // callbacks pass the inner player on.
            mPreparedListener.onPrepared(this);
        }
        int playerType = getPlayerType();
        // For player types 0 and 10, a synthetic info event with what -1202 goes through onInfo.
        // Listeners receive it, and any pending delayed pause fires.
        if (playerType == 0 || playerType == 10) {
            onInfo(mp, -1202, 0);
        }
    }

    /**
     * **********************************
     * Overrides for OnCompletionListener
     * ***********************************
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        mListeners.onCompletion();
        if (mCompletionListener != null) {
            mCompletionListener.onCompletion(mp);
        }
    }

    /**
     * **********************************
     * Overrides for OnSeekCompleteListener
     * ***********************************
     */
    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        mListeners.onSeekComplete();
        if (mSeekCompleteListener != null) {
            mSeekCompleteListener.onSeekComplete(mp);
        }
    }

    /**
     * **********************************
     * Overrides for OnBufferingUpdateListener
     * ***********************************
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // The value is recorded before notifying anyone, so listeners that read the facade see the
        // new percentage.
        mCurrentBufferPercentage = percent;
        mListeners.onBufferingUpdate(percent);
        if (mBufferingUpdateListener != null) {
            mBufferingUpdateListener.onBufferingUpdate(mp, percent);
        }
        if (mDelayedPause) {
            mDelayedPause = false;
            pauseAsync();
        }
    }

    @Override
    public void onTimedText(IMediaPlayer mp, String text) {
        if (mOnTimedTextListener != null) {
            mOnTimedTextListener.onTimedText(mp, text);
        }
    }

    /**
     * Created lazily and again after release. Each executor has a single thread, so the workers
     * never run at the same time as each other.
     */
    private ScheduledExecutorService getExecutor() {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        return mExecutor;
    }

    /**
     * **********************************
     * Overrides for IMediaPlayer
     * ***********************************
     */
    @Override
    public void prepareAsync() throws IllegalStateException, IOException {
        // On first use the inner player is built, configured and given its source. createNewPlayer
        // already stores it through preparePlayer, so this assignment sets the same object again.
        if (mPlayerImpl == null) {
            mPlayerImpl = createNewPlayer(mStreamSource);
        }
        mListeners.onPrepareAsync();
        try {
            mPlayerImpl.prepareAsync();
        } catch (Throwable t) {
            // If preparation fails, the inner player is stopped, reset and released, and the
            // original exception is rethrown. Precise rethrow keeps the declared exception types.
            releasePlayer();
            throw t;
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        // Listeners hear onPause even when no inner player exists and the call then throws.
        mListeners.onPause();
        if (mPlayerImpl != null) {
            mPlayerImpl.pause();
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public void start() throws IllegalStateException {
        // A start before preparation is silently ignored, so callers may start early without an
        // error.
        if (!mStatesController.isPrepared()) {
            //Don't do anything until it prepared
            return;
        }
        // A completed stream is rewound to 0 before starting; a failed rewind is only logged, and
        // start still goes ahead.
        if (isComplete()) {
            LogTv.d(this, "start on completed video. Try to set 0.");
            try {
                seekTo(0);
            } catch (IllegalStateException e) {
                LogTv.d(this, "Error on setting video progress to 0");
            }
        }
        if (mPlayerImpl != null) {
            mPlayerImpl.start();
            mListeners.onStart();
            // A direct start cancels any pending start-then-pause.
            mDelayedPause = false;
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public boolean isPlaying() {
        if (mPlayerImpl != null) {
            return mPlayerImpl.isPlaying();
        }
        return false;
    }

    @Override
    public void reset() {
        // Listeners are told of the reset even without an inner player, and in that case nothing
        // else happens.
        mListeners.onReset();
        if (mPlayerImpl != null) {
            mPlayerImpl.reset();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        mListeners.onStop();
        if (mPlayerImpl != null) {
            if (mStreamSource != null) {
                // The position is saved to the cache before stopping, while the inner player can
                // still report it.
                PlayerSeekPositionCache.INSTANCE.savePosition(mStreamSource.getId(),
                        mPlayerImpl.getCurrentPosition(), mPlayerImpl.getDuration());
            }

            mPlayerImpl.stop();
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public boolean canPause() {
        return mPlayerImpl != null ? mPlayerImpl.canPause() : false;
    }

    @Override
    public boolean canSeekBackward() {
        return mPlayerImpl != null ? mPlayerImpl.canSeekBackward() : false;
    }

    @Override
    public boolean canSeekForward() {
        return mPlayerImpl != null ? mPlayerImpl.canSeekForward() : false;
    }

    @Override
    public int getAudioSessionId() {
        return (mPlayerImpl != null ? mPlayerImpl.getAudioSessionId() : 0);
    }

    @Override
    public void setLanguage(String language, String country) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setLanguage(language, country);
        }
    }

    @Override
    public int getBufferPercentage() {
        return mPlayerImpl != null ? mPlayerImpl.getBufferPercentage() : 0;
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        // The check happens before listeners are notified, so no onSeek event is emitted for a
        // seek that cannot run.
        if (mPlayerImpl == null) {
            throw new IllegalStateException();
        }

        LogTv.d(this, "seek to: ", msec);
        mListeners.onSeek(msec);

        mPlayerImpl.seekTo(msec);
    }

    @Override
    public int getPlayerType() {
        // Returns -1 when there is no inner player; onPrepared compares this value with 0 and 10.
        if (mPlayerImpl != null) {
            return mPlayerImpl.getPlayerType();
        }
        return -1;
    }

    /**
     * Releases internal player
     */
    private void releasePlayer() {
        // Each step is attempted in turn and failures are ignored, so cleanup goes as far as it
        // can. stop saves the cache position and notifies listeners, and release also detaches
        // every client listener.
        if (mPlayerImpl == null) {
            return;
        }
        try {
            if (isPlaying()) {
                stop();
            }
        } catch (Throwable t) {
            //No handling
        }
        try {
            reset();
        } catch (Throwable t) {
            //No handling
        }
        try {
            release();
        } catch (Throwable t) {
            //No handling
        }
        // release() already nulls mPlayerImpl on success. This line also covers the case where
        // release threw before it got that far.
        mPlayerImpl = null;
    }

}
