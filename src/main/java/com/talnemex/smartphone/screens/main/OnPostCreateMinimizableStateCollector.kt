/*
 * Turns a collector of minimizable states into a collector of player overlay states by forwarding
 * each overlay state's minimizableState, which may be null.
 */
package com.talnemex.smartphone.screens.main

import com.talnemex.smartphone.screens.player.MinimizableState
import com.talnemex.smartphone.screens.player.PlayerOverlayState
import kotlinx.coroutines.flow.FlowCollector

class OnPostCreateMinimizableStateCollector(
    private val collector: FlowCollector<MinimizableState?>
) : FlowCollector<PlayerOverlayState> {
    override suspend fun emit(value: PlayerOverlayState) {
        collector.emit(value.minimizableState)
    }
}
