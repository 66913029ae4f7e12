/*
 * Suspending task that scrolls the events list to a fixed tab index. It hands that index and the
 * per-day scroll info map to scrollToTab.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.foundation.lazy.LazyListState
import com.talnemex.common.content.events.items.DayScrollInfo
import kotlinx.coroutines.CoroutineScope

private class ScrollToTabTask(
    private val eventsListState: LazyListState,
    private val tabIndex: Int,
    private val dayIndexToScrollInfo: Map<Int, DayScrollInfo>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        eventsListState.scrollToTab(tabIndex, dayIndexToScrollInfo)
    }
}
