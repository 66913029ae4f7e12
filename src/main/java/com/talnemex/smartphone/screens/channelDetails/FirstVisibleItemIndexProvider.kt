/*
 * Returns the list's current first visible item index on each call, so callers always see the live
 * value rather than a captured one.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.foundation.lazy.LazyListState

internal class FirstVisibleItemIndexProvider(
    private val eventsListState: LazyListState,
) : () -> Int {
    override fun invoke(): Int = eventsListState.firstVisibleItemIndex
}
