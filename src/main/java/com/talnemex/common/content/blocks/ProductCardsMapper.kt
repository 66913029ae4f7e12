/*
 * Converts card details into a product card block for one page block, or null when there are no
 * details.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.pages.dtos.PageBlockType
import com.talnemex.common.content.products.BlockProductCards

internal class ProductCardsMapper(
    private val block: PageBlockType.ProductBlock,
    private val chunk: CardsCachedItems
) : suspend (List<CardInfo>) -> BlockProductCards? {
    /**
     * The block supplies the type, layout and context, and the chunk supplies only the has-more
     * flag. For example, three details give three items.
     */
    override suspend fun invoke(list: List<CardInfo>): BlockProductCards? =
        if (list.isEmpty()) {
            // An empty list produces null instead of a block with no items.
            null
        } else {
            // itemsAmount is always set to null here.
            BlockProductCards(
                type = block.contentType,
                items = list.map {
                    CardItem.fromInfo(it, block.layoutSettings)
                },
                hasMoreItems = chunk.hasMore,
                itemsAmount = null,
                cardsContext = block.context,
            )
        }
}
