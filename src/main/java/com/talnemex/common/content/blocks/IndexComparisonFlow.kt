/*
 * A cold Flow of Booleans. Each collect subscribes to the source anew and compares every value
 * against the same index through IndexComparisonCollector.
 */
package com.talnemex.common.content.blocks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IndexComparisonFlow(
    private val source: Flow<Int>,
    private val index: Int
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(IndexComparisonCollector(collector, index))
    }
}
