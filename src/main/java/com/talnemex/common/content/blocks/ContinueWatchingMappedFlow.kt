/*
 * Adapts a Unit flow into a Boolean flow by collecting it through a ContinueWatchingFlowCollector
 * bound to the page.
 */
package com.talnemex.common.content.blocks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ContinueWatchingMappedFlow(private val flow: Flow<Unit>, private val page: GetBlocksWithItemsForPage) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) = flow.collect(ContinueWatchingFlowCollector(collector, page))
}
