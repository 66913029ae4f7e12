/*
 * Shares scrollTargetSeason with SeasonsBlockScrollEffect, which sets the target and whose
 * completion handler clears it, so manual scrolling drives the selection only between programmatic
 * scrolls.
 */
package com.talnemex.smartphone.screens.contentDetails.series

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlin.ranges.IntRange

/**
 * Effect body that keeps `seasonSelected` in sync with the row's `firstVisibleItemIndex` while
 * no programmatic scroll is in progress.
 */
internal class SeasonsBlockSelectionSync(
    private val scrollTargetSeason: MutableState<Int?>,
    private val seasonsRanges: State<List<IntRange>>,
    private val rowState: LazyListState,
    private val seasonSelected: MutableIntState,
) {
    fun run() {
        // Otherwise positions passed mid-scroll would overwrite the season already chosen.
        if (scrollTargetSeason.value != null) return
        val firstIndex = rowState.firstVisibleItemIndex
        // With ranges [0..2, 3..4], index 3 gives 1, and an index outside every range gives -1.
        val newSelected = seasonsRanges.value
            .indexOfFirst { range -> firstIndex in range }
        if (newSelected != seasonSelected.intValue) {
            seasonSelected.intValue = newSelected
        }
    }
}
