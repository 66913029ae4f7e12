/*
 * Adapts a Boolean collector to take player states, emitting true only for active ones.
 */
package com.talnemex.common.player

import com.talnemex.eventbasedplayer.state.PlayerState
import kotlinx.coroutines.flow.FlowCollector

class PlayerActiveMappingCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<PlayerState> {
    override suspend fun emit(value: PlayerState) {
        collector.emit(value is PlayerState.Active)
    }
}
