/*
 * Holds the downloads screen state, which is only the selection over list items that carry ids.
 */
package com.talnemex.smartphone.screens.downloads.list

import com.talnemex.common.features.selection.SelectionState
import com.talnemex.difflist.WithId

data class DownloadScreenState(
    val selectionState: SelectionState<WithId>,
)
