/*
 * Sends every collected player state to the player controller's state change handler.
 */
package com.talnemex.common.player

import com.talnemex.eventbasedplayer.state.PlayerState
import kotlinx.coroutines.flow.FlowCollector

internal object PlayerStateCollector : FlowCollector<PlayerState> {
    override suspend fun emit(value: PlayerState) {
        PlayerController.onPlayerStateChanged(value)
    }
}
