/*
 * Wraps a card collection and its loaded card items as a block, with the block's name taken from
 * the collection unless one is passed in.
 */
package com.talnemex.common.content.cardCollection

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.content.cards.CardItem

data class BlockCardCollectionGridWithItems(
    override val id: String,
    val collection: CardCollection,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val name: String = collection.name
) : BlockItem {
    /**
     * The collection id is wrapped once at construction, so it follows collection.id.
     */
    override val cardsContext: CardsContext.CollectionId = CardsContext.CollectionId(collection.id)
}
