/*
 * Works as a filter operator: each collect wraps the downstream collector in a new
 * EventsFlowFilterCollector and collects upstream through it.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.content.events.items.DaysRange
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Убирает пустые диапазоны дней.
 */
internal class EventsFlowFilterFlow(
    private val upstream: Flow<DaysRange>,
) : Flow<DaysRange> {
    override suspend fun collect(collector: FlowCollector<DaysRange>) {
        upstream.collect(EventsFlowFilterCollector(collector))
    }
}
