/*
 * Wraps a fixed list of pages as a block item that never reports more items, has no name and uses
 * the empty cards context. Equality and hashing use only items and id.
 */
package com.talnemex.common.features.blocks

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.content.pages.dtos.PageItem
import java.io.Serializable

class SubpagesList(
    override val items: List<PageItem>,
    override val id: String = "SUBPAGES_DEFAULT_ID",
) : BlockItem, Serializable {

    override val hasMoreItems: Boolean = false

    override val name: String? = null

    override val cardsContext: CardsContext.Empty = CardsContext.Empty


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubpagesList) return false

        if (items != other.items) return false
        // Lists that keep the default id differ only by their items, so two such lists with equal
        // pages compare equal.
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        var result = items.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "SubpagesList(items=$items, id=$id)"
    }
}
