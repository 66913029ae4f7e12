/*
 * Turns one chunk of cached product items into a stream of product card blocks. The page's cards
 * updater refreshes the chunk's items under the block's context, ProductCardsMapper maps every
 * list it yields, and the results go to the collector.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.pages.dtos.PageBlockType
import com.talnemex.common.content.products.BlockProductCards

import kotlin.Unit

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.mapLatest

class ProductCardsFlatMapLatest(
    private val page: GetBlocksWithItemsForPage,
    private val block: PageBlockType.ProductBlock
) : suspend (FlowCollector<BlockProductCards?>, CardsCachedItems) -> Unit {
    /**
     * The collector keeps receiving until the updater's flow ends. A newer list cancels the
     * mapping of the previous one.
     */
    override suspend fun invoke(
        collector: FlowCollector<BlockProductCards?>,
        chunk: CardsCachedItems
    ): Unit =
        page.cardsUpdater.updateItems(
            items = chunk.items,
            cardsContext = block.context
        ).mapLatest(ProductCardsMapper(block, chunk)).let { collector.emitAll(it) }
}
