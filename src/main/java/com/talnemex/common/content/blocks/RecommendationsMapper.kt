/*
 * Builds a recommendations card block, with its id, title and list info, from card details, or
 * gives null for an empty list.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.CardsBlockItem
import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.pages.dtos.PageBlockType

internal class RecommendationsMapper(
    private val cards: PageBlockType.Cards,
    private val items: CardsCachedItems
) : suspend (List<CardInfo>) -> CardsBlockItem? {
    /**
     * The has-more flag comes from the cached chunk, not from the size of the list.
     */
    override suspend fun invoke(list: List<CardInfo>): CardsBlockItem? =
        if (list.isEmpty()) {
            null
        } else {
            CardsBlockItem(
                id = cards.id,
                name = cards.title,
                items = list.map {
                    // The layout comes from the global layout configs, keyed by the block's
                    // context. It is looked up again for each item, not once per list.
                    CardItem.fromInfo(it, globalConfig.layoutConfigs.getConfig(cards.context))
                },
                hasMoreItems = items.hasMore,
                listInfo = cards.listInfo
            )
        }
}
