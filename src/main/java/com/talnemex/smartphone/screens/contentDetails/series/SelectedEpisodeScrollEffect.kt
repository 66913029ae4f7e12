/*
 * Scrolls a lazy row to the selected episode index held in state.
 */
package com.talnemex.smartphone.screens.contentDetails.series

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

internal class SelectedEpisodeScrollEffect(private val rowState: LazyListState, private val selectedEpisodeIndexDelegate: State<Int>) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // A negative index means no episode is selected, so the row is left where it is.
        if (selectedEpisodeIndexDelegate.value < 0) return
        // Snaps to the item at once, then runs an animated scroll to the same index.
        rowState.scrollToItem(selectedEpisodeIndexDelegate.value)
        rowState.animateScrollToItem(selectedEpisodeIndexDelegate.value)
    }
}
