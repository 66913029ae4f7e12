/*
 * Maps each PlayerControllerState from the source to true when its content status is non-null,
 * re-collecting per call; repeated values are passed on unchanged.
 */
package com.talnemex.smartphone.screens.main

import com.talnemex.common.player.states.PlayerControllerState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlayerHasContentFlow(
    private val source: Flow<PlayerControllerState>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(PlayerHasContentCollector(collector))
    }
}
