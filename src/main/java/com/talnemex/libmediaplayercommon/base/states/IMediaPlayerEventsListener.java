/*
 * Lists the callbacks a player sends to observers for lifecycle steps, seeking, buffering, info,
 * errors and video size changes.
 */
package com.talnemex.libmediaplayercommon.base.states;

import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer;

public interface IMediaPlayerEventsListener {

    public void onPrepared();

    public void onPrepareAsync();

    public void onStart();

    public void onStop();

    public void onPause();

    /**
     * MediaPlayerEventsLogger logs the second argument as a seek position, and the state adapter
     * ignores both arguments.
     */
    public void onSetDataSource(String url, int duration);

    public void onSeek(int seekPosition);

    public void onSeekComplete();

    public void onCompletion();

    public void onRelease();

    public void onReset();

    public void onAttachMediaPlayer(IMediaPlayer mediaPlayer);

    public void onBufferingUpdate(int progress);

    public void onInfo(int what, int extra);

    public void onError(int what, int extra);

    public void onVideoSizeChanged(int width, int height);
}
