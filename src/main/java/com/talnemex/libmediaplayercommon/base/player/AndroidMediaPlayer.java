/*
 * Adapts the platform MediaPlayer to IMediaPlayer by extending it and registering itself as each
 * platform listener, then forwarding every callback to the stored IMediaPlayer listener with
 * itself as the player. It also defers seeks: seekTo holds a position until the stream has
 * started, a video size is known or there is no video track, and the duration is positive. Both
 * start and onVideoSizeChanged call checkInitialSeek, which applies the held seek on a worker
 * thread and calls the platform start 200 ms later. Several interface methods do nothing or return
 * fixed values.
 */
package com.talnemex.libmediaplayercommon.base.player;

import android.media.MediaPlayer;
import android.media.TimedText;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talnemex.utils.LogTv;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AndroidMediaPlayer
        extends MediaPlayer
        implements IMediaPlayer,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {

    /**
     * Each listener below is called from the matching platform callback; its setter registers this
     * object with the platform only for a non-null listener, so the forwarding methods run only
     * while their listener is set and need no null check.
     */
    private IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener;
    private IMediaPlayer.OnPreparedListener mPreparedListener;
    private IMediaPlayer.OnCompletionListener mCompletionListener;
    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener;
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener;
    private IMediaPlayer.OnErrorListener mErrorListener;
    private IMediaPlayer.OnInfoListener mInfoListener;

    private IMediaPlayer.OnTimedTextListener mOnTimedTextListener;

    /**
     * Set true by start and false by prepare, prepareAsync and stop; pause leaves it unchanged.
     */
    private boolean mStreamStarted;
    /**
     * -1 means no seek is waiting; any other value is a position in milliseconds held until
     * isReadyForSeek passes.
     */
    private int mSeekTo = -1;

    private boolean mIsVideoSizeChangeCalled;
    /**
     * Last percent reported by the platform, returned by getBufferPercentage and set back to 0 on
     * each prepared event.
     */
    private int mCurrentBufferPercentage = 0;

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        // Registering this object instead of the caller's listener lets the callback hand over
        // this wrapper as the IMediaPlayer argument; null unregisters at the platform too.
        super.setOnVideoSizeChangedListener(listener == null ? null : this);
        this.mVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(listener == null ? null : this);
        this.mPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(listener == null ? null : this);
        this.mCompletionListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        super.setOnSeekCompleteListener(listener == null ? null : this);
        this.mSeekCompleteListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        super.setOnBufferingUpdateListener(listener == null ? null : this);
        this.mBufferingUpdateListener = listener;
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        super.setOnErrorListener(listener == null ? null : this);
        this.mErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        super.setOnInfoListener(listener == null ? null : this);
        this.mInfoListener = listener;
    }

    @Override
    public void setOnTimedTextListener(final IMediaPlayer.OnTimedTextListener listener) {
        this.mOnTimedTextListener = listener;
        super.setOnTimedTextListener(listener == null ? null : new MediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(MediaPlayer mediaPlayer, TimedText timedText) {
                if (timedText != null) {
                    mOnTimedTextListener.onTimedText(AndroidMediaPlayer.this, timedText.getText());
                }
            }
        });
    }

    @Override
    public void setDataSource(StreamSource streamSource)
            throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
        if (streamSource == null) {
            throw new IllegalArgumentException();
        }
        // Only the URI is used, through the platform setDataSource(String), whose exceptions pass
        // straight to the caller.
        setDataSource(streamSource.getUri());
    }

    @Override
    public void seekTo(int msec)
            throws IllegalStateException {
        // A seek made before the stream has started, a non-zero video size has been seen (where
        // the stream has video) and the duration is positive is stored rather than applied. A
        // later call overwrites the stored position. For live streams this check is never true,
        // so the stored seek is never applied.
        if (isReadyForSeek()) {
            seekToInternal(msec);
        } else {
            mSeekTo = msec;
        }
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceView) {
        SurfaceHolder surfaceHolder = surfaceView == null ? null : surfaceView.getHolder();
        // A surface that exists but is not valid is only logged and the current display is kept; a
        // null view, or a holder with a null surface, goes on to setDisplay.
        if (surfaceHolder != null && surfaceHolder.getSurface() != null && !surfaceHolder.getSurface().isValid()) {
            LogTv.e(this, "setSurfaceView(): invalid surface,"," surface = ",surfaceView, " holder = ", surfaceHolder);
        } else {
            try {
                this.setDisplay(surfaceHolder);
            } catch (IllegalArgumentException e) {
                LogTv.e(this, "IllegalArgumentException: ", "setSurfaceView() surface = ", surfaceView, " ", "holder = ", surfaceHolder, " exception = ", e);
            }
        }
    }

    @Override
    public void prepare()
            throws IOException, IllegalStateException {
        super.prepare();
        mStreamStarted = false;
    }

    @Override
    public void prepareAsync()
            throws IllegalStateException {
        super.prepareAsync();
        mStreamStarted = false;
    }

    @Override
    public void start()
            throws IllegalStateException {
        super.start();
        // Set before checkInitialSeek so that a seek stored while stopped or preparing can now
        // pass the readiness check.
        mStreamStarted = true;
        checkInitialSeek();
    }

    @Override
    public void stop()
            throws IllegalStateException {
        super.stop();
        mStreamStarted = false;
    }

    @Override
    public void selectBandwidth(int minBitrate, int maxBitrate) throws IllegalStateException {

    }

    @Override
    public int getBufferPercentage() {
        return mCurrentBufferPercentage;
    }

    @Override
    public boolean canPause() {
        // Only a duration of exactly -1 disables pausing and seeking; any other value, including
        // 0, allows them, whereas isVod needs a positive duration.
        return super.getDuration() != -1;
    }

    @Override
    public boolean canSeekBackward() {
        return super.getDuration() != -1;
    }

    @Override
    public boolean canSeekForward() {
        return super.getDuration() != -1;
    }

    @Override
    public PlayerTrackInfo[] getTracks() throws IllegalStateException {
        return new PlayerTrackInfo[0];
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return mInfoListener.onInfo(this, what, extra);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // If the listener returns false, the platform player goes on to call its completion
        // callback, which forwards to mCompletionListener.
        return mErrorListener.onError(this, what, extra);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Stored before forwarding so a listener that calls getBufferPercentage sees the new
        // value.
        mCurrentBufferPercentage = percent;
        mBufferingUpdateListener.onBufferingUpdate(this, percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        mSeekCompleteListener.onSeekComplete(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mCompletionListener.onCompletion(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mCurrentBufferPercentage = 0;
        mPreparedListener.onPrepared(this);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
        // The listener is told before the flag changes; a 1280 by 720 report sets it and, once
        // start has run on a stream with positive duration, lets a held seek go through.
        if (width > 0 || height > 0)
            mIsVideoSizeChangeCalled = true;
        checkInitialSeek();
    }

    private void startInternal() {
        // Calls the platform start directly, so mStreamStarted is untouched and checkInitialSeek
        // is not run again.
        super.start();
    }

    private void seekToInternal(int time) {
        mSeekTo = -1;
        super.seekTo(time);
    }

    /**
     * Returns true only when a held seek was handed to a worker; both callers ignore the result.
     * For example, seekTo(30000) before start on a video stream is held, start finds no video size
     * yet, then onVideoSizeChanged(1280, 720) passes the check, the seek runs on the worker and
     * the platform start follows 200 ms later.
     */
    private boolean checkInitialSeek() {
        boolean isReadyForSeek = isReadyForSeek();
        // Copied to a local and cleared before the task is submitted, so a second call arriving
        // before the task runs finds -1 and cannot apply the same seek twice.
        final int seekTo = mSeekTo;
        LogTv.d(this, "Check initial seek. isReadyForSeek - ", isReadyForSeek, ". seek to - ", seekTo);
        if (isReadyForSeek && seekTo != -1) {
            mSeekTo = -1;
            final ScheduledExecutorService exec = Executors.newScheduledThreadPool(1);
            exec.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        seekToInternal(seekTo);
                        exec.schedule(new Runnable() {
                            @Override
                            public void run() {
                                startInternal();
                            }
                        }, 200, TimeUnit.MILLISECONDS);
                    } finally {
                        // Already scheduled delayed tasks still run; the worker ends afterwards.
                        exec.shutdown();
                    }
                }
            });

            return true;
        }

        return false;
    }

    /**
     * hasVideoTrack is consulted only while no positive video size has been seen, and it queries
     * the platform track list on each such call.
     */
    private boolean isReadyForSeek() {
        // A stream without a video track reports no video size, so it is ready once started.
        return mStreamStarted && (mIsVideoSizeChangeCalled || !hasVideoTrack()) && isVod();
    }

    private boolean hasVideoTrack() {
        for (TrackInfo track : getTrackInfo()) {
            if (track.getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_VIDEO) return true;
        }
        return false;
    }

    private boolean isVod() {
        // A duration of 0 or -1 counts as not seekable here, so a held seek on such a stream stays
        // pending.
        return getDuration() > 0;
    }

    @Override
    public int getPlayerType() {
        return 0;
    }

    /**
     * Preview mode, licence server, language and data-source updates are accepted and ignored by
     * this player.
     */
    @Override
    public void setPreviewMode(boolean isPreviewModeOn) {
    }

    @Override
    public void setLicenceServer(String licenceServer) {
    }

    @Override
    public void setLanguage(String firstLanguage, String secondLanguage) {
    }

    @Override
    public long getCurrentTimestamp() {
        return -1;
    }

    @Override
    public void updateDataSource(String mediaId) {
    }

}
