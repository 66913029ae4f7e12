/*
 * Wraps an item with a selection flag, keeping the item's id.
 */
package com.talnemex.difflist

data class ItemWithSelection<T : WithId>(val item: T, val selected: Boolean?) : WithId {
    override val id: String
        get() = item.id
}
