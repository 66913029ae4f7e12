/*
 * Keeps the delete action mode in step with a selection state. Entering selection mode starts the
 * mode with an "n items chosen" title, staying in selection mode only updates that title, and
 * leaving it finishes the mode.
 */
package com.talnemex.smartphone.util

import android.view.View
import com.talnemex.common.features.selection.SelectionState
import com.talnemex.common.features.selection.selectedAmount
import com.talnemex.smartphone.R

fun DeleteActionModeCallback.setState(view: View?, selectionState: SelectionState<*>) {
    val itemsSelected = view?.resources?.let {
        it.getString(R.string.n_items_chosen, selectionState.selectedAmount)
    }

    if (selectionState.isSelectionMode && !started) {
        view?.let { startActionMode(it, R.menu.action_mode_delete_menu, itemsSelected) }
    } else if (selectionState.isSelectionMode) {
        itemsSelected?.let { setTitle(it) }
    } else {
        finishActionMode()
    }
}
