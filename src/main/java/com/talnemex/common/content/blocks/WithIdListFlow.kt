/*
 * A Flow adapter that, on each collect, subscribes to the source through WithIdListCollector.
 * Every source value yields exactly one emitted list, which is empty when the value is null.
 */
package com.talnemex.common.content.blocks

import com.talnemex.difflist.WithId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Packs item to list and skips nulls
 */
internal class WithIdListFlow(
    private val source: Flow<WithId?>,
) : Flow<List<WithId>> {
    override suspend fun collect(collector: FlowCollector<List<WithId>>) {
        source.collect(WithIdListCollector(collector))
    }
}
