/*
 * Exposes a flow of program details states as a cold flow of their availability values, one
 * emission for each source state.
 */
package com.talnemex.smartphone.screens.programDetails

import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.programs.ProgramDetailsState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each program details state to its watch availability.
class ProgramDetailsAvailabilityFlow(private val source: Flow<ProgramDetailsState>) :
    Flow<WatchAvailabilityState?> {
    /**
     * Each call to collect starts its own collection of the source, and every value is emitted in
     * the collector's coroutine without any filtering.
     */
    override suspend fun collect(collector: FlowCollector<WatchAvailabilityState?>) {
        source.collect { state ->
            collector.emit(state.availability)
        }
    }
}
