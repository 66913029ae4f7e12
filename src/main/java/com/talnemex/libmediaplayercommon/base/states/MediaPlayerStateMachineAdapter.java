/*
 * Turns lifecycle callbacks into numbered states from 0 (idle) to 9 (error) and forwards each
 * transition to one state-change listener. It keeps only the current state, so callbacks such as
 * seek, buffering and info leave it unchanged.
 */
package com.talnemex.libmediaplayercommon.base.states;

public class MediaPlayerStateMachineAdapter extends AbstractMediaPlayerEventsListener {

    /**
     * Starting at 0 makes the first reported transition come from Idle.
     */
    private int mCurrentState = 0;
    private final IMediaPlayerStateChangeListener mListener;

    
    public MediaPlayerStateMachineAdapter(final IMediaPlayerStateChangeListener listener) {
        mListener = listener;
    }
    
    @Override
    public void onReset() {
        dispatchStateChange(0); // idle
    }

    @Override
    public void onSetDataSource(String url, int duration) {
        dispatchStateChange(1); // initialized
    }

    @Override
    public void onPrepareAsync() {
        dispatchStateChange(2); // preparing
    }

    @Override
    public void onPrepared() {
        dispatchStateChange(3); // prepared
    }

    @Override
    public void onStart() {
        dispatchStateChange(4); // started
    }

    @Override
    public void onStop() {
        dispatchStateChange(5); // stopped
    }

    @Override
    public void onPause() {
        dispatchStateChange(6); // paused
    }

    @Override
    public void onCompletion() {
        dispatchStateChange(7); // playback completed
    }

    @Override
    public void onRelease() {
        dispatchStateChange(8); // end
    }

    @Override
    public void onError(int what, int extra) {
        dispatchStateChange(9); // error
    }

    protected void dispatchStateChange(int newState) {
        final int prevState = mCurrentState;
        mCurrentState = newState;
        // The listener must be non-null. It is told about every dispatch, even when the new state
        // equals the previous one.
        mListener.onMediaPlayerStateChanged(prevState, newState);
    }
}
