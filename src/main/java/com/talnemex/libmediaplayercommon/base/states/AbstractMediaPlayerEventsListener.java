/*
 * Provides an empty implementation of every player event callback, so subclasses such as the state
 * controller and state-machine adapter override only the events they track.
 */
package com.talnemex.libmediaplayercommon.base.states;

import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer;

/**
 * Any method left un-overridden silently ignores its event, and none of these bodies do anything.
 */
public class AbstractMediaPlayerEventsListener implements IMediaPlayerEventsListener {

    @Override
    public void onPrepared() {
    }

    @Override
    public void onPrepareAsync() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSetDataSource(final String url, final int duration) {
    }

    @Override
    public void onSeek(final int seekPosition) {

    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onAttachMediaPlayer(final IMediaPlayer mediaPlayer) {
    }

    @Override
    public void onBufferingUpdate(final int progress) {
    }

    @Override
    public void onInfo(final int what, final int extra) {
    }

    @Override
    public void onError(final int what, final int extra) {
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height) {
    }
}
