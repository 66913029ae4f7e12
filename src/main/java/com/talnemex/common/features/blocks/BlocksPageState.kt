/*
 * Bundles a blocks page, its optional card collection and its incremental item list into one
 * value. Equality and hashing use all three fields, so two states built from equal parts count as
 * equal.
 */
package com.talnemex.common.features.blocks

import com.talnemex.common.content.cardCollection.CardCollection
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.incremental.list.ItemsListState

class BlocksPageState(
    val page: PageItem.Blocks,
    val collection: CardCollection?,
    items: ItemsListState<*>
) {
    /**
     * Unchecked cast, so callers read the items without a wildcard type while the constructor
     * still takes a list of any element type.
     */
    val items = items as ItemsListState<Any>

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BlocksPageState) return false
        if (page != other.page) return false
        if (collection != other.collection) return false
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        var result = page.hashCode()
        // A null collection adds 0 to the hash.
        result = 31 * result + (collection?.hashCode() ?: 0)
        result = 31 * result + items.hashCode()
        return result
    }

    override fun toString(): String {
        return "BlocksPageState(page=$page, collection=$collection, items=$items)"
    }
}
