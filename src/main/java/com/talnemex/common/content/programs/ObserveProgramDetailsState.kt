/*
 * Produces a live program-details state for one event. The event is loaded once, then its
 * watch-availability stream and the program's other events, each marked with whether it has a
 * reminder, are combined so that a new value from either side rebuilds the state. Because of
 * transformLatest, a newer upstream value cancels the inner streams built for the previous one.
 */
package com.talnemex.common.content.programs

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.accessability.toWatchAvailabilityParams
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.EventDetailsItem
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.kotlin.extensions.coroutine.asFlow
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

object ObserveProgramDetailsState {
    /**
     * combine emits nothing until both inner flows have produced at least one value, so the first
     * state waits for both availability and the event list.
     */
    operator fun invoke(eventId: String): Flow<ProgramDetailsState> =
        asFlow { RepoSet.events.getEvent(eventId) }
            .transformLatest { eventInfo ->
                emitAll(
                    combine(
                        getAvailabilityFlow(eventInfo.playableInfo),
                        getLoadEventsFlow(eventInfo)
                    ) { state, events ->
                        makeState(eventInfo, events, state)
                    }
                )
            }

    fun restartWatchAvailability() = UseCaseSet.observeWatchAvailabilityState.restartWatchAvailability()

    /**
     * A null playable info yields a single null rather than an empty flow, so combine is not held
     * back.
     */
    private fun getAvailabilityFlow(playableInfo: PlayableContentInfo?): Flow<WatchAvailabilityState?> =
        playableInfo?.let { UseCaseSet.observeWatchAvailabilityState(playableInfo.toWatchAvailabilityParams()) } ?: flowOf(null)

    /**
     * Events are fetched once. Each change in the reminder-id set maps that same list again,
     * rather than fetching the events anew.
     */
    private fun getLoadEventsFlow(eventInfo: EventDetailsItem): Flow<List<ProgramEventItem>> =
        asFlow { RepoSet.events.getEventsByProgram(eventInfo.info.programId, eventInfo.info.channelId) }
            .transformLatest { allEvents ->
                emitAll(
                    UseCaseSet.remindersManager.observeEventsIdsWithReminders(allEvents).map { ids ->
                        applyRemindersSet(allEvents, ids)
                    }
                )
            }

    // Upcoming events are taken from the tail of the list; past catch-up events are listed newest first.
    private fun makeState(
        eventInfo: EventDetailsItem,
        events: List<ProgramEventItem>,
        availabilityState: WatchAvailabilityState?
    ): ProgramDetailsState {
        // With isFuture flags [false, true, false, true], future holds only the last event and
        // catchUp only considers the first, so the middle two land on neither page; distinctBy
        // keeps the first item per id.
        val future = events.takeLastWhile { it.isFuture }.distinctBy { it.id }
        val catchUp = events.takeWhile { !it.isFuture }.filter { it.type == EventType.CATCHUP }.distinctBy { it.id }.asReversed()
        return ProgramDetailsState(
            pages = buildList {
                // Empty groups are skipped, so pages holds zero, one or two entries, with FUTURE
                // ahead of CATCHUP.
                if (future.isNotEmpty()) {
                    add(EventType.FUTURE to future)
                }
                if (catchUp.isNotEmpty()) {
                    add(EventType.CATCHUP to catchUp)
                }
            },
            programEvent = eventInfo,
            availability = availabilityState
        )
    }

    private fun applyRemindersSet(events: List<ProgramEventItem>, remindersIds: Set<String>) = events.map {
        // The clock is read separately for each event as the map runs.
        it.copyWithValidType(Date(UseCaseSet.ntp.currentTimeMillis), remindersIds.contains(it.id))
    }
}
