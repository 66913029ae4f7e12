/*
 * Waits out the current story item's display time and then advances. run scrolls the row to
 * indexOfItem, and if the item's timer has started, it preloads the next item's image and sleeps
 * for the unspent share of ten seconds before calling moveToNext.
 */
package com.talnemex.smartphone.screens.stories

import android.content.Context
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import com.talnemex.common.stories.Story
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

internal class StoriesScreenAutoAdvance(
    private val stories: Story,
    private val context: Context,
    private val scope: BoxWithConstraintsScope,
    private val elapsedTime: Ref.ObjectRef<MutableFloatState>,
    private val moveToNext: () -> Unit,
    private val lazyStateRow: LazyListState,
    private val indexOfItem: MutableIntState,
    private val startTime: MutableLongState,
) {
    suspend fun run() {
        // scrolling failures are ignored
        runCatching { lazyStateRow.animateScrollToItem(indexOfItem.intValue) }
        // not starting storyGroup without time check
        if (startTime.longValue > 0) {
            // Past the last item, getOrNull returns null, so nothing is preloaded.
            stories.storyItems.getOrNull(indexOfItem.intValue + 1)
                ?.preloadImage(
                    context = context,
                    width = scope.constraints.maxWidth
                )
            // remaining part of the item's display time
            val remainTime =
                (10_000L * (1 - elapsedTime.element.value)).toLong()
            // For example, elapsed 0.25 gives 10000 × 0.75 = 7500 ms; elapsed at or above 1 gives
            // zero or less, and delay returns at once.
            delay(remainTime)
            moveToNext()
        }
    }
}
