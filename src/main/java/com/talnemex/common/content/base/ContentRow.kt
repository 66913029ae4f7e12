/*
 * Defines a row of items with lookups by id. Every lookup searches itemsWithHasMore, and the
 * neighbour lookups fall back to the given id.
 */
package com.talnemex.common.content.base

import com.talnemex.difflist.WithId

interface ContentRow {
    val id: String
    val items: List<WithId>
    /**
     * Defaults to items; implementers may override it, and all lookups below then use the longer
     * list.
     */
    val itemsWithHasMore: List<WithId>
        get() = items

    fun getItemAndIndex(id: String): Pair<WithId, Int>? {
        val items = itemsWithHasMore
        val index = items.indexOfFirst { it.id == id }
        return if (index >= 0) {
            items[index] to index
        } else {
            null
        }
    }

    /**
     * For the first item or an unknown id, index minus one is out of range, so the id itself is
     * returned.
     */
    fun getPreviousItemId(id: String): String {
        val items = itemsWithHasMore
        val index = items.indexOfFirst { it.id == id }
        return items.getOrNull(index - 1)?.id ?: id
    }

    /**
     * For the last item or an unknown id, the id itself is returned.
     */
    fun getNextItemId(id: String): String {
        val items = itemsWithHasMore
        val index = items.indexOfFirst { it.id == id }
        return if (index >= 0 && index < items.size - 1) {
            items.getOrNull(index + 1)?.id ?: id
        } else {
            id
        }
    }
}
