/*
 * Maps each received set of reminder ids to the stored events list with those reminders applied,
 * via the state's applyRemindersSet extension, and sends the result downstream.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.content.events.items.EventsByDay

import kotlinx.coroutines.flow.FlowCollector

class EventsFlowCollector(
    private val downstream: FlowCollector<List<EventsByDay>>,
    private val state: ObserveChannelDetailsState,
    private val events: List<EventsByDay>
) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) {
        downstream.emit(with(state) { events.applyRemindersSet(value) })
    }

}
