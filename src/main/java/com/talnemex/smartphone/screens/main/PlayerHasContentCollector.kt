package com.talnemex.smartphone.screens.main

import com.talnemex.common.player.states.PlayerControllerState

import kotlinx.coroutines.flow.FlowCollector

class PlayerHasContentCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<PlayerControllerState> {
    // Maps each state to whether its content has a status
    override suspend fun emit(value: PlayerControllerState) {
        // A null contentStatus gives false; repeated states re-emit equal values without
        // deduplication.
        collector.emit(value.contentWithAvailability.contentStatus != null)
    }
}
