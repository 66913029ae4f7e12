/*
 * Turns an event id and a playback progress stream into a stream of Ready.Event statuses. It loads
 * the event, typed against the current NTP time, and emits it at once. It then adds the channel's
 * events across the catchup period, the programs in the timeshift window as progress changes, the
 * same program's future airings and catchups, and reminder flags. Each stage uses flatMapLatest,
 * so a new upstream value cancels the enrichment still running below it.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.EventDetailsItem
import com.talnemex.common.content.events.usecases.GetEventsByDays
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.kotlin.extensions.coroutine.asFlow
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentEvent(
    private val observeProgressInTimeshiftWindow: ObserveProgramsInTimeshiftWindow,
    private val getEventsByDays: GetEventsByDays
) {
    /**
     * The onStart emit shows the bare event before any details arrive.
     */
    operator fun invoke(id: String, progressFlow: Flow<PlayerProgress>): Flow<PlayerContentStatus> =
        asFlow {
            RepoSet.events.getEvent(id)
                .copyWithValidType(Date(UseCaseSet.ntp.currentTimeMillis))
        }.flatMapLatest { item ->
            observeEventDetails(item, progressFlow)
                .flatMapLatest { updateEventsWithReminders(it) }
                .onStart { emit(item) }
        }.map { PlayerContentStatus.Ready.Event(it) }

    private fun observeEventDetails(
        item: EventDetailsItem,
        flow: Flow<PlayerProgress>
    ): Flow<EventDetailsItem> = asFlow {
        // The catchup period is converted to whole days, and a null period gives 0.
        getEventsByDays.invoke(
            item.info.channelId,
            item.info.info.catchupPeriod?.toTimeInterval(TimeUnit.DAYS)?.toInt() ?: 0,
            0
        )
    }.flatMapLatest { list ->
        combine(
            observeProgressInTimeshiftWindow.invoke(list, flow)
                .onStart { emit(emptyList()) },
            asFlow {
                RepoSet.events.getEventsByProgram(
                    item.info.programId,
                    item.info.channelId
                )
            },
        ) { inWindow, channelEvents ->
            val futureEvents = channelEvents.filter { it.isFuture }
            // combine waits for a value from both sources, so the leading empty list lets details
            // appear before the timeshift programs resolve. Future events and catchups are
            // filtered apart, so an event may land in neither list.
            item.copy(
                futureEvents = futureEvents,
                availableCatchups = channelEvents.filter { it.type == EventType.CATCHUP },
                channelPlayableInfo = item.channelPlayableInfo?.copy(timeshiftEvents = inWindow),
            )
        }
    }

    /**
     * With no future event among the main event and its future airings, the item passes through
     * unchanged and no reminders are observed.
     */
    private fun updateEventsWithReminders(item: EventDetailsItem): Flow<EventDetailsItem> {
        val events = (item.futureEvents + item.info).map { it.info }
        // Only upcoming events can carry reminders
        val ids = events
            .filter { it.isFuture }
            .takeIf { it.isNotEmpty() }
            ?: return flowOf(item)
        return UseCaseSet.remindersManager.observeEventsIdsWithReminders(ids).mapLatest { idsWithReminders ->
            val now = Date(UseCaseSet.ntp.currentTimeMillis)
            // Each reminder update takes a fresh NTP time, so the validity types reflect that
            // moment.
            item.copy(
                futureEvents = item.futureEvents.map {
                    it.copyWithValidType(now, idsWithReminders.contains(it.id))
                },
                info = item.info.copyWithValidType(now, idsWithReminders.contains(item.info.id)),
            )
        }
    }
}
