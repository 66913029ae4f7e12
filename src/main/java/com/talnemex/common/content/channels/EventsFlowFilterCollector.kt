/*
 * Collector wrapper that forwards a days range downstream only when it is not empty and drops
 * empty ranges silently. EventsFlowFilterFlow wraps each downstream collector in it.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.content.events.items.DaysRange
import kotlinx.coroutines.flow.FlowCollector

/**
 * Пропускает только непустые диапазоны дней в основной поток.
 */
internal class EventsFlowFilterCollector(
    private val collector: FlowCollector<DaysRange>,
) : FlowCollector<DaysRange> {
    override suspend fun emit(value: DaysRange) {
        if (!value.isEmpty()) {
            collector.emit(value)
        }
    }
}
