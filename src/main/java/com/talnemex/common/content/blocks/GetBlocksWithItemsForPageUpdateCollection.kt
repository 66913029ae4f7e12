/*
 * Turns a cached page of collection cards into block items for a page. When the cached list is
 * empty, a single null is emitted. Otherwise every card list from the cards updater is passed on,
 * and each one becomes a grid block for the three news layouts or a plain collection block for any
 * other layout.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.cardCollection.BlockCardCollectionGridWithItems
import com.talnemex.common.content.cardCollection.BlockCardCollectionWithItems
import com.talnemex.common.content.cardCollection.CardLayoutType
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.pages.dtos.PageBlockType
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

/**
 * Runs inside the transformLatest in updateCollection, so a newer cached value cancels the work
 * still running for the previous one. The hasMore flag from the cache is copied into every emitted
 * block.
 */
internal suspend fun FlowCollector<BlockItem?>.emitCollectionItems(
    page: GetBlocksWithItemsForPage,
    block: PageBlockType.CardCollectionBlock,
    items: CardsCachedItems
) {
    // emitAll suspends until the chosen flow completes, and mapLatest drops the mapping of a list
    // as soon as the updater emits a newer one.
    emitAll(
        if (items.items.isNotEmpty())
            page.cardsUpdater.updateItems(items.items, cardsContext = block.context)
                .mapLatest { list ->
                    with(block) {
                        // News layouts are shown as a grid
                        when (collection.layoutSettings.type) {
                            CardLayoutType.NEWS,
                            CardLayoutType.EXTENDED_NEWS,
                            CardLayoutType.NEWS_WITHOUT_PICTURE -> BlockCardCollectionGridWithItems(
                                id,
                                collection,
                                list.map {
                                    // Both branches build each card from the collection's own
                                    // layout settings and id, so only the wrapping block type
                                    // differs between them.
                                    CardItem.fromInfo(it, collection.layoutSettings, collection.id)
                                },
                                items.hasMore,
                                title
                            )
                            else -> BlockCardCollectionWithItems(
                                id,
                                collection,
                                list.map {
                                    CardItem.fromInfo(it, collection.layoutSettings, collection.id)
                                },
                                items.hasMore,
                                title
                            )
                        }
                    }
                }
        else flowOf(null)
    )
}
