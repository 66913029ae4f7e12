package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.runtime.State
import com.talnemex.common.content.isChannel
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.smartphone.screens.player.MinimizableState
import com.talnemex.smartphone.screens.player.PlayerOverlayState

private suspend fun updatePlayerOverlayState(
    playerContent: PlayerContentStatus?,
    playerMinimizableState: MinimizableState,
    isPortrait: Boolean,
    playbackProgressState: PlaybackState?,
    callbackState: State<(PlayerOverlayState) -> Unit>,
) {
    val isLiveTV = playerContent?.contentIdentity.isChannel()
    // The callback is read from State at call time, so the latest lambda runs.
    callbackState.value(
        PlayerOverlayState(
            minimizedState = playerMinimizableState,
            content = playerContent,
            allowsScreenRotation = !isPortrait || !isLiveTV,
            showChannelsUpDownButtons = isLiveTV,
            playbackPaused = playbackProgressState?.paused == true,
        ),
    )
}
