/*
 * Adapts a boolean visibility stream to index ranges: each true sends the fixed visibleIndexRange
 * and each false sends an empty range to the wrapped collector.
 */
package com.talnemex.common.player.related

import kotlinx.coroutines.flow.FlowCollector
import kotlin.ranges.IntRange

internal class VisibleIndexRangeCollector(
    private val collector: FlowCollector<IntRange>,
    private val visibleIndexRange: IntRange
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val range = if (value) {
            visibleIndexRange
        } else {
            IntRange.EMPTY
        }
        collector.emit(range)
    }
}
