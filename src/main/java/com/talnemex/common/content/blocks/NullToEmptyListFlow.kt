/*
 * A Flow that, each time it is collected, collects the source through NullToEmptyListCollector, so
 * downstream receives only non-null lists.
 */
package com.talnemex.common.content.blocks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NullToEmptyListFlow(
    private val source: Flow<List<Any>?>
) : Flow<List<Any>> {
    override suspend fun collect(collector: FlowCollector<List<Any>>) {
        source.collect(NullToEmptyListCollector(collector))
    }
}
