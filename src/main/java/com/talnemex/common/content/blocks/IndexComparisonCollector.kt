/*
 * For each incoming Int, forwards whether it is greater than the stored index.
 */
package com.talnemex.common.content.blocks

import kotlinx.coroutines.flow.FlowCollector

internal class IndexComparisonCollector(
    private val collector: FlowCollector<Boolean>,
    private val index: Int
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The comparison is strict: with index 2, value 2 gives false and 3 gives true.
        val isChanged = index < value
        collector.emit(isChanged)
    }
}
