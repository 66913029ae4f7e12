package com.talnemex.common.player.related

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.ranges.IntRange

/**
 * Converts boolean flow [upstream], where the value is whether the items are visible or not, to the range of visible
 * item indexes.
 */
internal class VisibleIndexRangeFlow(
    private val upstream: Flow<Boolean>,
    private val visibleIndexRange: IntRange
) : Flow<IntRange> {
    override suspend fun collect(collector: FlowCollector<IntRange>) {
        // Each collection subscribes to upstream again and emits one range per upstream boolean,
        // in order.
        upstream.collect(VisibleIndexRangeCollector(collector, visibleIndexRange))
    }
}
