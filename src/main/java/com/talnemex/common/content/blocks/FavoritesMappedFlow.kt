/*
 * Turns a Long flow into a Boolean flow that reports, for each value, whether the page's favorites
 * data status is CHANGED.
 */
package com.talnemex.common.content.blocks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FavoritesMappedFlow(private val flow: Flow<Long>, private val page: GetBlocksWithItemsForPage) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) = flow.collect(FavoritesChangedCollector(collector, page))
}
