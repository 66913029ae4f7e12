/*
 * Turns one chunk of cached person items into a stream of person card blocks. The chunk's items go
 * through the page's cards updater with the block's context, and each list the updater emits is
 * mapped by PersonCardsMapper and sent to the collector.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.actors.BlockPersonCards
import com.talnemex.common.content.pages.dtos.PageBlockType

import kotlin.Unit

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.mapLatest

class PersonCardsFlatMapLatest(
    private val page: GetBlocksWithItemsForPage,
    private val block: PageBlockType.PersonBlock
) : suspend (FlowCollector<BlockPersonCards?>, CardsCachedItems) -> Unit {
    /**
     * This suspends until the updater's flow completes. mapLatest cancels an unfinished mapping
     * when a newer list arrives.
     */
    override suspend fun invoke(
        collector: FlowCollector<BlockPersonCards?>,
        chunk: CardsCachedItems
    ): Unit =
        page.cardsUpdater.updateItems(
            items = chunk.items,
            cardsContext = block.context
        ).mapLatest(PersonCardsMapper(block, chunk)).let { collector.emitAll(it) }
}
