/*
 * Pairs a card collection with a page of its card items for display as a block, naming the block
 * after the collection by default.
 */
package com.talnemex.common.content.cardCollection

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.content.cards.CardItem

data class BlockCardCollectionWithItems(
        override val id: String,
        val collection: CardCollection,
        override val items: List<CardItem>,
        override val hasMoreItems: Boolean,
        override val name: String = collection.name
) : BlockItem {
    /**
     * The id is read once at construction, so this context always names the wrapped collection.
     */
    override val cardsContext: CardsContext.CollectionId = CardsContext.CollectionId(collection.id)
}
