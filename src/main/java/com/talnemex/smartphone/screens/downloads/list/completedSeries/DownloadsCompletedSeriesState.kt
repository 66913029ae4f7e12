/*
 * Holds the completed-series screen state: an optional series title and the current item
 * selection.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import com.talnemex.common.features.selection.SelectionState
import com.talnemex.difflist.WithId

data class DownloadsCompletedSeriesState(
    val seriesTitle: String?,
    val selectionState: SelectionState<WithId>
)
