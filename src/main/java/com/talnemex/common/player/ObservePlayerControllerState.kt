/*
 * Sends the playback progress of each controller state to the availability observer. States other
 * than playback send null.
 */
package com.talnemex.common.player

import com.talnemex.common.player.states.PlayerControllerState

import kotlinx.coroutines.flow.collectLatest

internal suspend fun PlayerController.observePlayerControllerState() {
    playerControllerStateFlow.collectLatest { state ->
        val progress = (state as? PlayerControllerState.Playback)?.playback?.progress
        observeContentWithAvailabilityState.setPlayerProgress(progress)
    }
}
