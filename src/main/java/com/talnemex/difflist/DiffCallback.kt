/*
 * Default DiffUtil callback for DiffAdapter: items are identified by id when both are WithId and
 * of the same class, otherwise by equals, and their contents are compared by equals.
 */
package com.talnemex.difflist

import androidx.recyclerview.widget.DiffUtil

class DiffCallback(private val oldItems: List<Any?>, private val newItems: List<Any?>) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // Null items never match, and a change of class counts as a removal plus an insertion; an
        // ItemWithSelection whose selected flag flips keeps its id, so it is the same item with
        // changed contents.
        return oldItem != null && newItem != null &&
                oldItem.javaClass == newItem.javaClass &&
                if (oldItem is WithId && newItem is WithId) {
                    oldItem.id == newItem.id
                } else {
                    oldItem == newItem
                }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return oldItem != null && newItem != null && oldItem == newItem
    }

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size
}
