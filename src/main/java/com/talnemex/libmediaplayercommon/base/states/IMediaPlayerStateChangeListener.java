/*
 * Receives a player state transition as previous and new state codes.
 */
package com.talnemex.libmediaplayercommon.base.states;

public interface IMediaPlayerStateChangeListener {

    void onMediaPlayerStateChanged(int prevState, int newState);

}
