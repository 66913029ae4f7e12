/*
 * Feeds a chunk of cached recommendation items through the page's cards updater and emits the
 * mapped card blocks. Unlike the person and product variants, it checks for an empty chunk before
 * calling the updater.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.CardsBlockItem
import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.pages.dtos.PageBlockType

import kotlin.Unit

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

class RecommendationsFlatMapLatest(
    private val page: GetBlocksWithItemsForPage,
    private val cards: PageBlockType.Cards
) : suspend (FlowCollector<CardsBlockItem?>, CardsCachedItems) -> Unit {

    override suspend fun invoke(
        collector: FlowCollector<CardsBlockItem?>,
        items: CardsCachedItems
    ) {
        // With no items the updater is never called, and exactly one null is emitted.
        val nextFlow = if (items.items.isEmpty()) {
            // Send null when there are no items.
            flowOf(null)
        } else {
            // RecommendationsMapper can still produce null if the updater emits an empty list.
            page.cardsUpdater.updateItems(
                items = items.items,
                cardsContext = cards.context,
            ).mapLatest(RecommendationsMapper(cards, items))
        }
        // The collector waits for whichever flow was chosen, so with a non-empty chunk it waits
        // until the updater's flow completes.
        collector.emitAll(nextFlow)
    }
}
