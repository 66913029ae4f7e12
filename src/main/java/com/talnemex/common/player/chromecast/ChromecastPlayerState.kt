/*
 * Models Chromecast state as Disconnected or one of three Connected cases, where only Playback
 * carries a PlaybackState.
 */
package com.talnemex.common.player.chromecast

import com.talnemex.eventbasedplayer.state.PlaybackState

sealed class ChromecastPlayerState {
    object Disconnected : ChromecastPlayerState()
    sealed class Connected : ChromecastPlayerState() {
        object Loading : Connected()
        object Idle : Connected()
        data class Playback(val playbackState: PlaybackState) : Connected()
    }
}
