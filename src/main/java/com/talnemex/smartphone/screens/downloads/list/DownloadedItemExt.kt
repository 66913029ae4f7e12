/*
 * Pairs a downloaded row with optional access data for a list keyed by id and slug. Identity comes
 * only from the wrapped item, but equality covers both fields. A change in access therefore keeps
 * the same id while counting as new content.
 */
package com.talnemex.smartphone.screens.downloads.list

import com.talnemex.common.content.base.AccessItem
import com.talnemex.difflist.WithIdAndSlug

class DownloadedItemExt(
    val item: DownloadedItem,
    val accessItem: AccessItem?,
) : WithIdAndSlug {
    override val id: String get() = item.id
    override val slug: String? get() = item.slug

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is DownloadedItemExt) return false
        if (item != other.item) return false
        if (accessItem != other.accessItem) return false
        return true
    }

    override fun hashCode(): Int {
        var result = item.hashCode()
        // A null accessItem adds 0, which matches equals treating two nulls as equal.
        result = 31 * result + (accessItem?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DownloadedItemExt(item=$item, accessItem=$accessItem)"
    }
}
