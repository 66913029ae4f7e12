/*
 * Turns any source flow into a flow of MinimizableState values. Each collect call re-collects the
 * source, routing its items through a MinimizableStateMapCollector that wraps the downstream
 * collector.
 */
package com.talnemex.smartphone.screens.main

import com.talnemex.smartphone.screens.player.MinimizableState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MinimizableStateMapFlow(private val source: Flow<*>) : Flow<MinimizableState> {
    override suspend fun collect(collector: FlowCollector<MinimizableState>) {
        source.collect(MinimizableStateMapCollector(collector))
    }
}
