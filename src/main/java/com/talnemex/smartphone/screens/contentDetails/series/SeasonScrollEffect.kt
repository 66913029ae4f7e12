/*
 * Animates a lazy row so that the first item of the season at index target comes into view.
 */
package com.talnemex.smartphone.screens.contentDetails.series

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import kotlin.ranges.IntRange
import kotlinx.coroutines.CoroutineScope

private class SeasonScrollEffect(private val rowState: LazyListState, private val target: Int, private val seasonsRangesDelegate: State<List<IntRange>>) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // target must be a valid index into the current ranges list.
        rowState.animateScrollToItem(seasonsRangesDelegate.value[target].first)
    }
}
