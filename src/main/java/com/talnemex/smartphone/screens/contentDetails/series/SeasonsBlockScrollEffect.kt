package com.talnemex.smartphone.screens.contentDetails.series

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch
import kotlin.ranges.IntRange

/**
 * Side-effect routine that reacts to changes of [scrollTargetSeason].
 *
 * The coroutine launched here calls [scrollToSeason]. Its completion handler,
 * [SeasonsBlockDragEndHandler], re-derives `seasonSelected` from the real scroll position when
 * the scroll is cancelled after a drag, or clears the scroll target otherwise.
 */
internal class SeasonsBlockScrollEffect(
    private val scrollTargetSeason: MutableState<Int?>,
    private val scope: CoroutineScope,
    private val seasonSelected: MutableIntState,
    private val rowState: LazyListState,
    private val seasonsRanges: State<List<IntRange>>,
    private val dragPerformed: MutableState<Boolean>,
) {
    /**
     * The opt-in enables the invokeOnCompletion overload with onCancelling; set to true, the
     * handler runs when cancelling starts rather than after the job finishes.
     */
    @OptIn(InternalCoroutinesApi::class)
    fun run() {
        // Null means no programmatic scroll is requested, so nothing is launched.
        val targetSeason = scrollTargetSeason.value ?: return
        // The selection jumps to the target before scrolling, so it does not follow the
        // intermediate scroll positions.
        seasonSelected.intValue = targetSeason
        scope.launch {
            rowState.scrollToSeason(targetSeason, seasonsRanges)
        }.invokeOnCompletion(
            onCancelling = true,
            handler = SeasonsBlockDragEndHandler(
                dragPerformed = dragPerformed,
                seasonsRanges = seasonsRanges,
                rowState = rowState,
                seasonSelected = seasonSelected,
                scrollTargetSeason = scrollTargetSeason,
            ),
        )
    }
}
