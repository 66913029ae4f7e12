/*
 * Describes a named row of items that can append a trailing "has more" entry when more items
 * exist.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.base.ContentRow
import com.talnemex.common.content.base.HasMoreItem
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.WithId

interface BlockItem: WithId, ContentRow {
    override val id: String
    val name: String?
    override val items: List<WithId>
    val hasMoreItems: Boolean
    val cardsContext: CardsContext

    /**
     * HasMoreItem is added only when hasMoreItems is set, the list is non-empty and its first
     * element is a CardItem with a non-null type; otherwise items comes back unchanged.
     */
    override val itemsWithHasMore: List<WithId>
        get() = items.takeIf { hasMoreItems }
            ?.firstOrNull()
            ?.let {
                (it as? CardItem)?.type
            }?.let { type -> items + HasMoreItem(type, this) } ?: items
}
