/*
 * Builds the channel details screen state by combining four flows: a stream lookup, the channel
 * together with its programme events, watch availability, and favourite status, which
 * ChannelDetailStateCombiner merges. Channel details drive the other branches: each emitted item
 * pushes its allowed DRMs into a shared flow that triggers the stream request, and stores itself
 * in a state flow that restarts watch-availability observation. Events are loaded per requested
 * day range, merged into a running per-day list and marked with reminder flags. observeEpg reuses
 * the channel and event pipeline without the stream or availability parts.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.accessability.toWatchAvailabilityParams
import com.talnemex.common.content.events.items.DaysRange
import com.talnemex.common.content.events.items.EventsByDay
import com.talnemex.common.content.events.items.ProgramEventInfoItem
import com.talnemex.common.content.events.usecases.GetEventsByDays
import com.talnemex.common.content.stream.StreamRepository
import com.talnemex.common.player.PlayerController
import com.talnemex.kotlin.extensions.coroutine.asFlow

import java.util.Date

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

import toothpick.InjectConstructor

@InjectConstructor
class ObserveChannelDetailsState(
    internal val getEventsByDays: GetEventsByDays
) {
    /**
     * Checked before requesting a stream and passed to the watch availability use case.
     */
    val player = PlayerController

    operator fun invoke(
        channelId: String,
        epgDaysFlow: StateFlow<DaysRange>
    ): Flow<ChannelDetailState> {
        // Has no replay, so a DRM list emitted while nothing collects it is lost.
        val allowedDrmsFlow = MutableSharedFlow<List<String>?>()

        // Holds the latest channel item; the initial null is filtered out, so availability
        // observation waits for the first item.
        val stateFlow = MutableStateFlow<ChannelDetailsItem?>(null)

        return combine(
            allowedDrmsFlow
                .distinctUntilChanged()
                .mapLatest {
                    when {
                        // A null DRM list means the channel allows no stream lookup yet.
                        it == null -> null
                        // the stream is requested only while nothing is being played
                        player.isPlayback() || player.canPlayChromeCast() -> null
                        else -> runCatching {
                            RepoSet.stream.getStream(
                                StreamRepository.StreamRequestParams(
                                    id = channelId,
                                    type = PlayableContent.Type.CHANNEL,
                                    allowedDrms = it
                                )
                            )
                        }.getOrNull()
                    }
                }
                .onStart {
                    // combine emits only after every source has emitted once, so this lets the
                    // state appear before the stream lookup finishes.
                    emit(null)
                },
            channelDetailsFlow(channelId)
                .onEach { item ->
                    allowedDrmsFlow.emit(item.playableInfo.content.allowedDrms)
                    // DRMs are emitted before the item is stored, so the stream request is
                    // triggered ahead of the availability restart.
                    stateFlow.emit(item)
                }
                .flatMapLatest { item ->
                    eventsFlow(item, epgDaysFlow)
                        .map { item to it }
                },
            stateFlow
                .filterNotNull()
                .flatMapLatest { item ->
                    UseCaseSet.observeWatchAvailabilityState(item.playableInfo.toWatchAvailabilityParams(), player)
                },
            flow<Boolean?> {
                // Emits favourite status values for the channel through this collector.
                ChannelFavouriteStatusFlow(channelId)(this)
            }
        ) { streamInfo, (updatedChannel, updatedEvents), watchAvailability, updatedFavourite ->
            ChannelDetailStateCombiner()(streamInfo, updatedChannel to updatedEvents, watchAvailability, updatedFavourite)
        }.distinctUntilChanged()
    }

    /**
     * Each day derived from the catchup period is returned, with days that have no loaded events
     * left as not loaded.
     */
    private fun eventsFlow(
        item: ChannelDetailsItem,
        epgDaysFlow: StateFlow<DaysRange>,
        startFromToday: Boolean = true
    ): Flow<List<EventsByDay>> {
        val days = getEventsByDays.getDays(
            programPeriod = item.info.catchupPeriod
        )
        val currentDay = days
            .firstOrNull { it.isToday() }
        // last known events, re-emitted whenever the flow is (re)started
        var eventsByDays = days.map { EventsByDay(it, EventsByDay.isNotLoaded) }
        return epgDaysFlow
            .filter { !it.isEmpty() }
            .onStart {
                if (startFromToday) {
                    // A one-day range for today, for example today..today, is requested before any
                    // range from epgDaysFlow, so today's events load first; observeEpg passes
                    // false and waits for the requested days.
                    currentDay?.let { emit(it..it) }
                }
            }
            .map { requestedDays ->
                val loadedEvents = getEventsByDays(
                    channel = item,
                    daysRange = requestedDays
                )
                // Loaded days replace matching entries and the rest keep their previous value:
                // with [D1, D2, D3] not loaded, loading D2 yields [D1 not loaded, D2 loaded, D3
                // not loaded].
                eventsByDays = eventsByDays.map { eventsByDay ->
                    loadedEvents.find { it.day == eventsByDay.day } ?: eventsByDay
                }
                eventsByDays
            }
            .flatMapLatest { loadedEventsByDays ->
                eventsIdsWithRemindersFlow(loadedEventsByDays.flatMap { eventsByDay -> eventsByDay.events.orEmpty().map { it.info } })
                    .map { remindersSet -> loadedEventsByDays.applyRemindersSet(remindersSet) }
            }
            .onStart {
                // On the first collection this emits every day as not loaded; because the list is
                // captured, a restart re-emits the last merged list.
                emit(eventsByDays)
            }
            .distinctUntilChanged()
    }

    /**
     * Emits the channel item with its per-day events replaced after each load or reminder change.
     */
    fun observeEpg(
        channelId: String,
        epgDaysFlow: StateFlow<DaysRange>
    ): Flow<ChannelDetailsItem> =
        channelDetailsFlow(channelId)
            .flatMapLatest { item ->
                eventsFlow(item, epgDaysFlow, false)
                    .map { updatedEvents ->
                        item.copy(eventsByDayList = updatedEvents)
                    }
            }

    private fun channelDetailsFlow(channelId: String): Flow<ChannelDetailsItem> =
        asFlow {
            // Only the player's current state is read: if it already plays this channel, a single
            // item is fetched instead of observing repository updates.
            player.stateFlow()
                .map { it.contentWithAvailability.playableContentInfo?.content?.identity?.id == channelId }
                .first()
        }
            .flatMapConcat { isSameChannel ->
                if (!isSameChannel) RepoSet.channels.getFlow(channelId) else flowOf(
                    RepoSet.channels.get(
                        channelId,
                        true
                    )
                )
            }
            .distinctUntilChanged()

    /**
     * Events are copied with the current NTP time and a flag for whether their id has a reminder;
     * days whose events are null stay null.
     */
    internal fun List<EventsByDay>.applyRemindersSet(remindersSet: Set<String>) =
        map { eventsByDay ->
            eventsByDay.copy(
                events = eventsByDay.events?.map { event ->
                    event.copyWithValidType(Date(UseCaseSet.ntp.currentTimeMillis), remindersSet.contains(event.id))
                }
            )
        }

    internal fun eventsIdsWithRemindersFlow(events: List<ProgramEventInfoItem>) =
        UseCaseSet.remindersManager.observeEventsIdsWithReminders(events)

    companion object {
        var isFirstTime = true
        const val DETAILS_REQUEST_DELAY = 500L
    }

    fun restartWatchAvailability() {
        // Delegates to the shared use case, which affects every flow observing it.
        UseCaseSet.observeWatchAvailabilityState.restartWatchAvailability()
    }
}
