/*
 * Block item that shows one card collection's items and notes whether more can be loaded. By
 * default the block's name comes from the collection.
 */
package com.talnemex.common.content.cardCollection

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.content.cards.CardItem

data class ExpandableBlockCardCollectionWithItems(
    override val id: String,
    val collection: CardCollection,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val name: String = collection.name
) : BlockItem {
    /**
     * Binds the cards in this block to the collection's id.
     */
    override val cardsContext = CardsContext.CollectionId(collection.id)
}
