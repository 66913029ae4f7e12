/*
 * Holds a named block of card items and its list metadata, and takes the block's cardsContext
 * directly from that metadata. The companion object provides an empty placeholder block.
 */
package com.talnemex.common.content

import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.content.blocks.WithCardsListInfo
import com.talnemex.common.content.cards.CardItem

data class CardsBlockItem(
    override val id: String,
    override val name: String,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val listInfo: CardsListInfo,
) : BlockItem, WithCardsListInfo {

    /**
     * Set from listInfo in the constructor, so every copy recomputes it and it always matches
     * listInfo.
     */
    override val cardsContext: CardsContext = listInfo.cardsContext

    companion object {
        /**
         * Placeholder with empty id and name, no items and hasMoreItems false, so it offers no
         * further pages.
         */
        val emptyBlock = CardsBlockItem(
            id = "",
            name = "",
            items = emptyList(),
            hasMoreItems = false,
            listInfo = CardsListInfo(
                cardsType = CardsType.UserBased.Recommendations,
                cardsContext = CardsContext.Empty,
                contentTypes = emptyList()
            )
        )
    }
}
