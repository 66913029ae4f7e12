/*
 * Pairs the given event id with the index of the day's first CURRENT event, or -1 when none
 * matches or events is null.
 */
package com.talnemex.smartphone.screens.channelDetails

import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.EventsByDay

val LaunchedEventFinder: (launchedEventId: Int, eventsByDay: EventsByDay) -> Pair<Int, Int> =
    { launchedEventId, eventsByDay ->
        val position = eventsByDay.events?.indexOfFirst {
            it.type == EventType.CURRENT
        } ?: -1

        launchedEventId to position
    }
