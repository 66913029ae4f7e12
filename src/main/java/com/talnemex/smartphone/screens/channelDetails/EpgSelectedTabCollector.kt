/*
 * Collects first-visible-item indexes of the EPG events list so that the selected day tab follows
 * scrolling. For each index, it first calls loadDaysIfNeeded with the list state, day map, loaded
 * days, days-range flow and the current offline flag. It then looks for the day whose
 * eventIndexesRange contains the index and writes that day's key into selectedTab.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talnemex.common.content.events.items.DayScrollInfo
import com.talnemex.common.content.events.items.DaysRange
import com.talnemex.common.content.events.items.EventsByDay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

internal class EpgSelectedTabCollector(
    private val eventsListState: LazyListState,
    private val dayIndexToScrollInfo: Map<Int, DayScrollInfo>,
    private val eventsByDayList: SnapshotStateList<EventsByDay>,
    private val epgDaysFlow: MutableStateFlow<DaysRange>,
    private val isOfflineState: State<Boolean>,
    private val selectedTab: MutableIntState,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        loadDaysIfNeeded(
            state = eventsListState,
            dayIndexToScrollInfo = dayIndexToScrollInfo,
            eventsByDayList = eventsByDayList,
            epgDaysFlow = epgDaysFlow,
            isOffline = isOfflineState.value,
        )
        val firstVisibleItem = value
        // If no range contains the index, selectedTab is left unchanged. If ranges overlap, the
        // first match in map iteration order wins. For example, with day 0 at 0..9 and day 1 at
        // 10..24, index 12 selects tab 1.
        dayIndexToScrollInfo.entries
            .find { (_, info) ->
                firstVisibleItem in info.eventIndexesRange
            }
            ?.let { selectedTab.intValue = it.key }
    }
}
