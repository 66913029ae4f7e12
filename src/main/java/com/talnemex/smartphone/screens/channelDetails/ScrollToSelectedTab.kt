/*
 * Scrolls the events list to the day currently held in selectedTab. The value is read once per
 * call and passed to scrollToTab along with the day-to-scroll map.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import com.talnemex.common.content.events.items.DayScrollInfo

internal suspend fun scrollToSelectedTab(
    eventsListState: LazyListState,
    selectedTab: MutableIntState,
    dayIndexToScrollInfo: Map<Int, DayScrollInfo>,
) {
    eventsListState.scrollToTab(selectedTab.intValue, dayIndexToScrollInfo)
}
