package com.talnemex.smartphone.screens.contentDetails.series

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.util.concurrent.CancellationException
import kotlin.ranges.IntRange

/**
 * Completion handler for the programmatic-scroll coroutine in [SeasonsBlockScrollEffect].
 */
internal class SeasonsBlockDragEndHandler(
    private val dragPerformed: MutableState<Boolean>,
    private val seasonsRanges: State<List<IntRange>>,
    private val rowState: LazyListState,
    private val seasonSelected: MutableIntState,
    private val scrollTargetSeason: MutableState<Int?>,
) : (Throwable?) -> Unit {

    /**
     * Passed as the handler with onCancelling set, so on a cancel it fires as cancellation begins;
     * throwable is null on normal completion.
     */
    override fun invoke(throwable: Throwable?) {
        when (throwable) {
            // Scroll was cancelled after a drag: re-derive the selected season from the
            // first visible item.
            is CancellationException -> {
                // Only a cancel after a drag re-derives the season; a cancel without a drag leaves
                // scrollTargetSeason set.
                if (dragPerformed.value) {
                    val firstIndex = rowState.firstVisibleItemIndex
                    val index = seasonsRanges.value
                        .indexOfFirst { range -> firstIndex in range }
                    // This is -1 when the first visible index lies in no season range.
                    seasonSelected.intValue = index
                    dragPerformed.value = false
                    scrollTargetSeason.value = null
                }
            }
            // Completed normally or failed: clear the scroll target.
            else -> scrollTargetSeason.value = null
        }
    }
}
