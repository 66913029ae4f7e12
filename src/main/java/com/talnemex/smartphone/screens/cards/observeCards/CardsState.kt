/*
 * Holds what a cards page shows: the current selection over card items and whether items are
 * loading. The two states compare equal when both fields match.
 */
package com.talnemex.smartphone.screens.cards.observeCards

import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.features.selection.SelectionState

class CardsState(
    val selectionState: SelectionState<CardItem>,
    val isItemsLoading: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CardsState) return false

        if (selectionState != other.selectionState) return false
        if (isItemsLoading != other.isItemsLoading) return false

        return true
    }

    override fun hashCode(): Int {
        var result = selectionState.hashCode()
        // Maps the flag to 1 or 0, so states that are equal field by field also hash alike.
        result = 31 * result + (if (isItemsLoading) 1 else 0)
        return result
    }

    override fun toString(): String = "CardsState(selectionState=$selectionState, isItemsLoading=$isItemsLoading)"
}
