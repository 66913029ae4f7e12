/*
 * Tracks boolean player-readiness flags from event callbacks, so callers can ask whether duration,
 * pause or completion queries are currently valid. Events that begin a new item or tear down clear
 * the flags, while progress-type events mark readiness.
 */
package com.talnemex.libmediaplayercommon.base.states;

public class MediaPlayerStatesController extends AbstractMediaPlayerEventsListener {

    protected boolean mIsComplete = false;
    protected boolean mIsReadyForPause = false;
    private boolean mIsGetDurationReady = false;
    protected boolean mStreamStarted = false;
    protected boolean mStreamPaused = false;
    
    public boolean isComplete() {
        return mIsComplete;
    }

    public boolean isReadyForPause() {
        return mIsReadyForPause;
    }
    
    public boolean isReadyForGetDuration() {
        return mIsGetDurationReady;
    }

    /**
     * Shares the flag with isReadyForGetDuration; only onPrepared sets it true.
     */
    public boolean isPrepared() {
        return mIsGetDurationReady;
    }

    public boolean streamNotStarted() {
        return !mStreamStarted;
    }
    
    public boolean isStreamPaused() {
        // A pause is reported only after a start. onStart clears the paused flag, but stop, reset
        // and setDataSource do not.
        return mStreamStarted && mStreamPaused;
    }
        
    @Override
    public void onPrepared() {
        // Preparing again, for example after a stop, means a fresh start is needed before
        // streamNotStarted turns false.
        mStreamStarted = false;
        mIsGetDurationReady = true;
        mIsComplete = false;
    }

    @Override
    public void onPrepareAsync() {
        mStreamStarted = false;
        mIsGetDurationReady = false;
        mIsComplete = false;
    }

    @Override
    public void onStart() {
        mStreamStarted = true;
        mIsComplete = false;
        mStreamPaused = false;
    }

    @Override
    public void onPause() {
        mStreamPaused = true;
    }

    @Override
    public void onSetDataSource(String url, int duration) {
        mIsComplete = false;
        mIsReadyForPause = false;
        mStreamStarted = false;
        mIsGetDurationReady = false;
    }

    @Override
    public void onCompletion() {
        mIsComplete = true;
    }

    @Override
    public void onBufferingUpdate(int progress) {
        // Any buffering, info or size event enables pausing until stop, reset, release, error or a
        // new data source clears it.
        mIsReadyForPause = true;
    }

    @Override
    public void onInfo(int what, int extra) {
        mIsReadyForPause = true;
    }
    
    @Override
    public void onVideoSizeChanged(final int width, final int height) {
        mIsReadyForPause = true;
    }

    @Override
    public void onReset() {
        mIsReadyForPause = false;
        mIsGetDurationReady = false;
        mIsComplete = false;
    }

    @Override
    public void onStop() {
        mIsReadyForPause = false;
    }
    
    @Override
    public void onRelease() {
        mIsReadyForPause = false;
        mIsGetDurationReady = false;
        mIsComplete = false;
    }
    
    @Override
    public void onError(int what, int extra) {
        mIsReadyForPause = false;
        mIsGetDurationReady = false;
        mIsComplete = false;
    }
}
