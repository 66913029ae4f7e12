/*
 * Builds the lazy list body for a channel's events grouped by day. Each day adds one title item,
 * then either a single placeholder block while its events are not loaded, or one item per event.
 * Events share one selection through selectedEvent, which holds a list-wide index or -1 when
 * nothing is selected. Only the selected event shows its icons, and clicking an event toggles that
 * selection.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import com.talnemex.common.content.events.items.EventsByDay
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.utils.onBackgroundDisabled
import com.talnemex.common.utils.onBackgroundHigh
import com.talnemex.smartphone.R

/**
 * dayOffsets must have an entry for every day position in eventsByDayList whose events are loaded.
 * Each entry is the global index of that day's first event, so indices stay unique across days.
 */
private class EventsListContent(
    private val eventsByDayList: SnapshotStateList<EventsByDay>,
    private val listScreenSize: MutableState<IntSize>,
    private val dayOffsets: List<Int>,
    private val selectedEvent: MutableState<Int>,
    private val onEventMoreClick: (ProgramEventItem) -> Unit,
    private val onEventIconClick: (ProgramEventItem) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {
        eventsByDayList.forEachIndexed { index, day ->
            val events = day.events
            val dayStart = day.day.startAt.time
            // Keys come from the day start time, so each day's title keeps its identity when the
            // list changes. LazyColumn requires unique keys, so two days with the same start time
            // would clash.
            lazyColumn.item(key = "title$dayStart") {
                Text(
                    text = day.day.getTitle(false),
                    modifier = Modifier.padding(
                        horizontal = dimensionResource(id = R.dimen.margin_default),
                        vertical = dimensionResource(id = R.dimen.margin_micro)
                    ),
                    color = MaterialTheme.colors.onBackgroundHigh,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.subtitle2
                )
                Divider(
                    modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.margin_micro)),
                    color = MaterialTheme.colors.onBackgroundDisabled
                )
            }

            // Days whose events are not loaded yet show placeholders filling the list size.
            if (events == EventsByDay.isNotLoaded()) {
                lazyColumn.item(key = "placeholder$dayStart") {
                    // Density is needed because listScreenSize is in pixels, while Modifier.size
                    // takes Dp.
                    with(LocalDensity.current) {
                        val screenSize = listScreenSize.value
                        Column(
                            Modifier.size(
                                width = screenSize.width.toDp(),
                                height = screenSize.height.toDp()
                            ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Thirty placeholders are stacked inside a box the size of the list.
                            // Each gets dayStart plus its repeat index, so every placeholder
                            // receives a different value.
                            repeat(30) {
                                EventPlaceHolder(it + dayStart)
                            }
                        }
                    }
                }
            } else {
                lazyColumn.items(
                    count = events.size,
                    key = { events[it].id + dayStart }
                ) { eventIndex ->
                    val globalEventIndex = dayOffsets[index] + eventIndex
                    val item = events[eventIndex]
                    val isShowingIcons = selectedEvent.value == globalEventIndex
                    Event(
                        event = item,
                        isShowingIcons = isShowingIcons,
                        onClick = remember(selectedEvent, globalEventIndex) {
                            {
                                // Clicking the selected event clears the selection to -1. Clicking
                                // any other event selects it, replacing the previous selection.
                                selectedEvent.value =
                                    if (selectedEvent.value == globalEventIndex) -1 else globalEventIndex
                            }
                        },
                        onMoreClick = onEventMoreClick,
                        onReminderClick = onEventIconClick
                    )
                }
            }
        }
    }
}
