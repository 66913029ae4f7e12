/*
 * Pairs a card selection state with an items-loading flag, with equality, hashing and text form
 * written by hand over both fields.
 */
package com.talnemex.common.features.viewmodels.cardCollection.observeCards

import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.features.selection.SelectionState

class CardsState(
    val selectionState: SelectionState<CardItem>,
    val isItemsLoading: Boolean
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
        // The boolean adds 1 or 0 after multiplying by 31. For example, a selection hash of 2 with
        // loading true gives 63.
        result = 31 * result + if (isItemsLoading) 1 else 0
        return result
    }

    override fun toString(): String {
        return "CardsState(selectionState=$selectionState, isItemsLoading=$isItemsLoading)"
    }
}
