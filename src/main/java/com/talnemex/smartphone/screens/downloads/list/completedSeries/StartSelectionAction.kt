/*
 * Handles a long press on a list item by entering selection mode with that item, and returns
 * whether the press was used.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import com.talnemex.common.features.selection.SelectionState
import com.talnemex.difflist.WithId
import kotlin.jvm.internal.Lambda

internal class StartSelectionAction(private val fragment: DownloadsCompletedSeriesFragment) :
    Lambda<Boolean>(1), Function1<WithId, Boolean> {
    override fun invoke(item: WithId): Boolean {
        val data = fragment.data.stateHandler.content as DownloadsCompletedSeriesState?
        val selectionState: SelectionState<WithId>? = data?.selectionState
        // The press is used only when state content exists, selection is allowed and selection
        // mode is not already on; otherwise nothing starts and false is returned.
        return if (selectionState != null && selectionState.isSelectionAllowed && !selectionState.isSelectionMode) {
            fragment.data.deleteItemHandler.startSelection(item.id)
            true
        } else false
    }
}
