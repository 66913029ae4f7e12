/*
 * Adapts a collector of channel-details-and-events pairs to accept plain events lists, pairing
 * each incoming list with the one details item fixed at construction.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.content.events.items.EventsByDay

import kotlinx.coroutines.flow.FlowCollector

class ChannelDetailsWithEventsCollector(
    private val downstream: FlowCollector<Pair<ChannelDetailsItem, List<EventsByDay>>>,
    private val item: ChannelDetailsItem
) : FlowCollector<List<EventsByDay>> {
    override suspend fun emit(value: List<EventsByDay>) {
        downstream.emit(item to value)
    }

}
