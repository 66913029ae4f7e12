/*
 * Maps a flow of reminder id sets to a flow of events lists; collecting it collects the upstream
 * through an EventsFlowCollector bound to the given state and base events.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.content.events.items.EventsByDay

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EventsFlowMap(
    private val upstream: Flow<Set<String>>,
    private val state: ObserveChannelDetailsState,
    private val events: List<EventsByDay>
) : Flow<List<EventsByDay>> {
    override suspend fun collect(collector: FlowCollector<List<EventsByDay>>) {
        upstream.collect(EventsFlowCollector(collector, state, events))
    }

}
