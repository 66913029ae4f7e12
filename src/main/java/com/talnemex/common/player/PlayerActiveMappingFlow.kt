/*
 * Turns a player state flow into a Boolean flow of whether the player is active, mapping each
 * state on collection.
 */
package com.talnemex.common.player

import com.talnemex.eventbasedplayer.state.PlayerState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlayerActiveMappingFlow(private val upstream: Flow<PlayerState>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(PlayerActiveMappingCollector(collector))
    }
}
