/*
 * Builds a PlayerOverlayState from content, orientation and playback, then passes it to whichever
 * callback callbackState holds now.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.runtime.State
import com.talnemex.common.content.isChannel
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.smartphone.screens.player.MinimizableState
import com.talnemex.smartphone.screens.player.PlayerOverlayState

internal suspend fun updatePlayerOverlayState(
    playerContent: PlayerContentStatus?,
    playerMinimizableState: MinimizableState,
    isPortrait: Boolean,
    playbackProgressState: PlaybackState?,
    callbackState: State<(PlayerOverlayState) -> Unit>,
) {
    // isChannel receives null when there is no content.
    val isLiveTV = playerContent?.contentIdentity.isChannel()
    // Only a channel in portrait gets a partial, embedded overlay; null playback counts as not
    // paused.
    callbackState.value(
        PlayerOverlayState(
            minimizableState = playerMinimizableState,
            playerContent = playerContent,
            isFullOverlay = !isPortrait || !isLiveTV,
            isPlayerEmbedded = isLiveTV,
            isPaused = playbackProgressState?.paused == true,
        ),
    )
}
