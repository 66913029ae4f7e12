/*
 * Builds the player status stream for a live channel: a loading state first, then the channel
 * details without a guide, then the same details with past program events. After that, it keeps
 * emitting refreshed copies. Each new value from the channel repository restarts this chain
 * through transformLatest. Once events are loaded, updateChannel combines favorite status,
 * reminder ids, a one-minute ticker and the player's timeshift offset. From these it recomputes
 * event types, the live event, the timeshift events, and the title and subtitle shown.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.channels.ChannelDetailsItem
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.EventsByDay
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.events.items.findLiveCurrentEvent
import com.talnemex.common.content.events.items.findProgramEvent
import com.talnemex.common.content.events.usecases.GetEventsByDays
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.eventbasedplayer.state.PlayerProgress
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentChannel(
    private val observeProgramsInTimeshiftWindow: ObserveProgramsInTimeshiftWindow,
    private val getEventsByDays: GetEventsByDays
) {
    operator fun invoke(
        channelId: String,
        observeProgress: Flow<PlayerProgress>
    ): Flow<PlayerContentStatus> {
        val channelDetails = RepoSet.channels.getFlow(channelId)
            .transformLatest { itemWithoutEpg ->
                emitAll(flow {
                    emit(itemWithoutEpg)

                    // Because transformLatest cancels this block when the channel emits again, a
                    // new channel value within these 500 ms skips the event load for the old one.
                    delay(500)

                    // The catchup period, converted to days, sets how many days back are fetched;
                    // a channel without one gets 0. daysForward is 0, so no future days are
                    // requested.
                    val itemWithEventsWithoutTypes = getEventsByDays(
                        channel = itemWithoutEpg,
                        daysBackward = itemWithoutEpg.info.catchupPeriod?.toTimeInterval(
                            TimeUnit.DAYS
                        )?.toInt() ?: 0,
                        daysForward = 0
                    ).let {
                        itemWithoutEpg.copy(eventsByDayList = it)
                    }
                    emit(itemWithEventsWithoutTypes)

                    emitAll(updateChannel(itemWithEventsWithoutTypes, observeProgress))
                })
            }
            .map { PlayerContentStatus.Ready.Channel(it) }

        return channelDetails
            .onStart<PlayerContentStatus> { emit(PlayerContentStatus.Loading(ContentIdentity.channel(channelId))) }
    }

    private fun updateChannel(
        item: ChannelDetailsItem,
        progress: Flow<PlayerProgress>
    ): Flow<ChannelDetailsItem> {
        // All three flows work from this same loaded event list, so the current event is looked up
        // in this snapshot, not in the retyped list.
        val eventsByDayListFlow = updateEventsByDayList(item.eventsByDayList)
        val upcomingEventsFlow =
            observeProgramsInTimeshiftWindow(item.eventsByDayList, progress)
        val currentEventFlow = observeCurrentTimeshiftedEvent(item.eventsByDayList, progress)
        // combine emits nothing until every source has emitted once, so no updated item appears
        // before progress and the favorite status have each produced a value.
        return combine(
            UseCaseSet.favoritesManager.observeFavoriteStatusByIdentity(ContentIdentity.channel(item.id)),
            eventsByDayListFlow,
            upcomingEventsFlow,
            currentEventFlow
        ) { favoriteStatus, eventsByDays, upcomingEvents, currentEvent ->
            item.copy(
                isFavorite = favoriteStatus,
                eventsByDayList = eventsByDays,
                playableInfo = item.playableInfo.copy(
                    content = item.playableInfo.content.copy(
                        title = currentEvent?.name ?: item.playableInfo.content.title,
                        subtitle = currentEvent?.channelName ?: item.playableInfo.content.subtitle
                    ),
                    liveEvent = eventsByDays.findLiveCurrentEvent(),
                    timeshiftEvents = upcomingEvents
                )
            )
        }
    }

    /**
     * Any progress that is not Timeshift counts as offset 0, meaning live. distinctUntilChanged
     * drops repeated offsets so they do not trigger new lookups.
     */
    private fun observeTimeshiftOffset(progress: Flow<PlayerProgress>) =
        progress.map { (it as? PlayerProgress.Timeshift)?.offset ?: 0 }.distinctUntilChanged()

    private fun updateEventsByDayList(list: List<EventsByDay>): Flow<List<EventsByDay>> {
        // An empty list becomes a single empty emission, which combine keeps as its latest value.
        return list.takeIf { it.isNotEmpty() }?.let { eventsInfos ->
            combine(
                UseCaseSet.remindersManager.observeEventsIdsWithReminders(eventsInfos
                    .flatMap { it.events.orEmpty() }
                    .map { it.info }
                    .filter { it.type == EventType.FUTURE || it.type == EventType.FUTURE_WITH_REMINDER }),
                createOneMinuteTickerFlow()
            ) { eventsWithReminders, _ ->
                val now = Date(UseCaseSet.ntp.getCurrentTimeMillis())
                // Every event is retyped against the NTP time and its reminder flag, once a minute
                // and whenever the reminder set changes.
                eventsInfos.map {
                    it.copy(events = it.events?.map { event ->
                        event.copyWithValidType(
                            now,
                            eventsWithReminders.contains(event.id)
                        )
                    })
                }
            }
        } ?: flowOf(emptyList())
    }

    /**
     * The ticker is created inside flow, so each collector gets its own ticker. Its initial delay
     * of 0 makes the first tick arrive at once.
     */
    private fun createOneMinuteTickerFlow() =
        flow { emitAll(ticker(TimeUnit.MINUTES.toMillis(1), 0)) }

    private fun observeCurrentTimeshiftedEvent(
        list: List<EventsByDay>,
        progress: Flow<PlayerProgress>
    ): Flow<ProgramEventItem?> {
        return combine(
            observeTimeshiftOffset(progress),
            createOneMinuteTickerFlow()
        ) { offset, _ ->
            val now = UseCaseSet.ntp.getCurrentTimeMillis()
            // The offset is subtracted from milliseconds. For example, an offset of 600000 looks
            // up the event playing ten minutes before now.
            val promoNow = now - offset
            list.findProgramEvent {
                // The range includes both ends, so at a shared boundary the first event found is
                // used.
                promoNow in it.startAt.time..it.endAt.time
            }?.copyWithValidType(Date(now))
        }.distinctUntilChanged()
    }
}
