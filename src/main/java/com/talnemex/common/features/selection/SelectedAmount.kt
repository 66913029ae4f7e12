package com.talnemex.common.features.selection

/** How many items are selected, over all groups. */
val SelectionState<*>.selectedAmount: Int
    get() = groups.sumOf { group -> group.items.count { it.selected == true } }
