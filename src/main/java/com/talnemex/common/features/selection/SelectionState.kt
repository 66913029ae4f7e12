/*
 * A snapshot of grouped items with their selection flags, plus whether selection mode is on and
 * whether it is allowed.
 */
package com.talnemex.common.features.selection

import com.talnemex.difflist.ItemWithSelection
import com.talnemex.difflist.WithId

data class SelectionState<T : WithId>(
    val groups: List<ItemsGroup<ItemWithSelection<T>>>,
    val isSelectionMode: Boolean,
    val isSelectionAllowed: Boolean
)
