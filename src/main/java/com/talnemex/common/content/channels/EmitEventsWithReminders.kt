/*
 * Turns a fixed list of days into a stream that re-emits it each time the set of reminded event
 * ids changes. On each emission, every event is rebuilt with a type checked against the time from
 * UseCaseSet.ntp and with its reminder flag.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.events.items.EventsByDay
import java.util.Date
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

internal suspend fun FlowCollector<List<EventsByDay>>.emitEventsWithReminders(
    list: List<EventsByDay>,
    state: ObserveChannelDetailsState,
) {
    // Сведения обо всех событиях всех дней; дни без событий дают пустой список
    val infos = list.flatMap { it.events.orEmpty() }.map { it.info }
    // emitAll returns only when the reminder-id flow completes. Days whose events are null stay
    // null.
    emitAll(
        state.eventsIdsWithRemindersFlow(infos)
            .map { reminderIds ->
                list.map { day ->
                    day.copy(
                        events = day.events?.map { event ->
                            event.copyWithValidType(Date(UseCaseSet.ntp.currentTimeMillis), event.info.id in reminderIds)
                        }
                    )
                }
            }
    )
}
