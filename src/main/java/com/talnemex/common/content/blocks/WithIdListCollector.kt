/*
 * Wraps each nullable item in a list: a value becomes a one-element list. Null is not dropped; it
 * still causes an emission, of an empty list.
 */
package com.talnemex.common.content.blocks

import com.talnemex.difflist.WithId
import kotlinx.coroutines.flow.FlowCollector

/**
 * Packs item to list and skips nulls
 */
internal class WithIdListCollector(
    private val collector: FlowCollector<List<WithId>>,
) : FlowCollector<WithId?> {
    override suspend fun emit(value: WithId?) {
        collector.emit(listOfNotNull(value))
    }
}
