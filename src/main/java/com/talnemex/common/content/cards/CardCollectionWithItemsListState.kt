/*
 * Groups a card collection, its filters item, which may be null, and the incremental list state of
 * its cards into one value.
 */
package com.talnemex.common.content.cards

import com.talnemex.common.content.cardCollection.CardCollection
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.incremental.list.ItemsListState

data class CardCollectionWithItemsListState(
    val collection: CardCollection,
    val filters: CollectionFiltersItem?,
    val cardsListState: ItemsListState<CardItem>
)
