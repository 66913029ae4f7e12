/*
 * Builds a person card block from a list of card details, or gives null when the list is empty.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.actors.BlockPersonCards
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.pages.dtos.PageBlockType

internal class PersonCardsMapper(
    private val block: PageBlockType.PersonBlock,
    private val chunk: CardsCachedItems
) : suspend (List<CardInfo>) -> BlockPersonCards? {
    /**
     * Only the has-more flag comes from the chunk. The items, their order and their count follow
     * the incoming list, and each item is converted with the block's layout settings.
     */
    override suspend fun invoke(list: List<CardInfo>): BlockPersonCards? =
        if (list.isEmpty()) {
            // An empty list gives null rather than a block with no items.
            null
        } else {
            BlockPersonCards(
                type = block.personCardsType,
                items = list.map { CardItem.fromInfo(it, block.layoutSettings) },
                hasMoreItems = chunk.hasMore,
                cardsContext = block.context
            )
        }
}
