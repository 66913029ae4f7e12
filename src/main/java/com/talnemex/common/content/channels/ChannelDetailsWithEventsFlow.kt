/*
 * Exposes an events-list flow as a flow of channel-details-and-events pairs, where each collection
 * collects the upstream anew through a collector that attaches the stored item.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.content.events.items.EventsByDay

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChannelDetailsWithEventsFlow(
    private val upstream: Flow<List<EventsByDay>>,
    private val item: ChannelDetailsItem
) : Flow<Pair<ChannelDetailsItem, List<EventsByDay>>> {
    override suspend fun collect(collector: FlowCollector<Pair<ChannelDetailsItem, List<EventsByDay>>>) {
        // Nothing is emitted before upstream emits, and collection ends when upstream completes.
        upstream.collect(ChannelDetailsWithEventsCollector(collector, item))
    }

}
