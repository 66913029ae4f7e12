/*
 * Shows one selectable item group as a single list entry and carries a selection-mode flag.
 */
package com.talnemex.smartphone.screens.downloads.list.data

import com.talnemex.common.features.selection.ItemsGroup
import com.talnemex.difflist.ItemWithSelection
import com.talnemex.difflist.WithId

data class Header<T: WithId>(
    val itemsGroup: ItemsGroup<ItemWithSelection<T>>,
    val isSelectionMode: Boolean
) : WithId {
    /**
     * Copied from the group once, when the header is built.
     */
    override val id: String = itemsGroup.id
}
