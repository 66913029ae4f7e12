/*
 * Turns a channel list, scroll callbacks and a selected time into a flow of TV guide states. While
 * scrolling is idle, the visible channel ids and the selected time's 12-hour bucket drive
 * eventsAroundTimeFlow, whose results are converted and paired with the requester's time edges. A
 * final combine with the selected time and a ticker re-selects the nearest event for each channel
 * and asks for more events near the loaded edges. The on* methods only write the three state flows
 * that feed this pipeline.
 */
package com.talnemex.tv.guide.core

import com.talnemex.difflist.WithId
import com.talnemex.tv.guide.core.data.TvGuideChannel
import com.talnemex.tv.guide.core.data.TvGuideState
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.*

class ObserveTvGuideState<TChannel : WithId, TEvent : WithId, TRawEvent : WithId>(
    private val channelsList: Flow<List<TChannel>>,
    private val eventsRequester: EventsRequester<TRawEvent, TEvent, TChannel>,
    private val convertRawEvents: (channel: TChannel, events: List<TRawEvent>) -> List<TEvent>,
    private val tickerFlow: Flow<Date>,
    private val debugChannelInfo: (TvGuideState<TChannel, TEvent>, String, String) -> String?,
    timeRangeStart: Int,
    timeRangeEnd: Int,
) {
    // This is fixed from the clock at construction, so selected times outside these whole days get
    // empty event lists instead of cached ones.
    private val timeRange = timeRange(timeRangeStart, timeRangeEnd)
    // While this is false, the visible id list is empty, so eventsAroundTimeFlow is asked for no
    // channels.
    private val scrollIdleState = MutableStateFlow(true)
    // The first index is inclusive and the last exclusive, as passed to subList.
    private val visibleChannelsRange = MutableStateFlow(0 to 0)
    // It is written by the scroll-to-time callbacks and by every ticker tick.
    private val selectedTimeState = MutableStateFlow(Date())

    operator fun invoke(): Flow<TvGuideState<TChannel, TEvent>> {
        val state = TvGuideState<TChannel, TEvent>(
            emptyList(),
            0,
            true
        )
        val channelsFlow = visibleChannelsIdsAndState {
            addNewChannels(it, state)
        }
        // The time passed on is the first one seen in a new bucket. transformLatest cancels the
        // previous inner events flow whenever the ids, the state or the bucket changes.
        val eventsRequesterFlow = channelsFlow.combine(
            // Only react when the selected time moves into another 12-hour bucket
            selectedTimeState.distinctUntilChangedBy {
                // Buckets are aligned to the epoch, so 10:00 and 11:30 UTC on one day share a
                // bucket, while 11:30 and 12:10 do not.
                it.time / 1000 / 43200
            }
        ) { a, b -> Triple(b, a.second, a.first) }
            .transformLatest { (time, guideState, visibleIds) ->
                emitAll(
                    eventsRequester
                        .eventsAroundTimeFlow(visibleIds, time)
                        .mapLatest {
                            // Each events emission rebuilds the channel events from guideState,
                            // then takes the requester's time edges for that new state.
                            val nextState = applyTimeAndEvents(guideState, it, time)
                            Triple(nextState, eventsRequester.minimaxTimeEdges(nextState), visibleIds)
                        }
                )
            }

        // combine emits only after every flow has a value; onStart gives the ticker one at once.
        // The ticker's own value is ignored because each tick already updates selectedTimeState.
        return combine(
                eventsRequesterFlow,
                selectedTimeState,
                tickerFlow.onEach {
                    selectedTimeState.value = it
                }
                    .onStart { emit(Date()) }
            ) { (currentState, timeEdges, visibleChannels), time, _ ->
                val eventEdgeDistances = timeEdges
                // Request more events once the loaded edge is closer than 6 hours, stepping 1 hour beyond it
                if (eventEdgeDistances.endThreshold.time < time.time + 21600000L) {
                    // For example, with endThreshold at 20:00 and a selected time of 15:00, 20:00
                    // < 21:00, so events are fetched at endRequest plus one hour. Only one
                    // direction is fetched per emission, and the end is checked first.
                    eventsRequester.fetchEvents(
                        visibleChannels,
                        Date(eventEdgeDistances.endRequest.time + 3600000L)
                    )
                } else if (eventEdgeDistances.startThreshold.time > time.time - 21600000L) {
                    eventsRequester.fetchEvents(
                        visibleChannels,
                        Date(eventEdgeDistances.startRequest.time - 3600000L)
                    )
                }
                // This runs on every change of selected time or ticker and re-selects within the
                // already converted lists without refetching.
                currentState.copy(
                    items = currentState.items.map { copyWithReposition(it, time) },
                    selectedTimestamp = time.time
                )
            }
            .flowOn(Dispatchers.IO)
    }

    // Pairs each channel list with its state through mapLatest, then recomputes the visible ids
    // whenever the list, the idle flag or the range changes; e.g. range 3 to 10 with 8 channels
    // gives the ids at indexes 3 to 7.
    private fun visibleChannelsIdsAndState(
        mapState: (List<TChannel>) -> TvGuideState<TChannel, TEvent>
    ): Flow<Pair<List<String>, TvGuideState<TChannel, TEvent>>> {

        return channelsList
            .mapLatest { it to mapState(it) }
            .let { channelsAndState -> combine(
                channelsAndState,
                scrollIdleState,
                visibleChannelsRange
            ) { (channels, state), isIdle, (firstIndex, lastIndex) ->
                (if (isIdle) {
                    val safeStart = maxOf(firstIndex, 0)
                    val safeEnd = minOf(lastIndex, channels.size)
                    if (safeStart < safeEnd) {
                        channels.subList(safeStart, safeEnd)
                    } else {
                        emptyList()
                    }
                } else {
                    emptyList()
                }).map { it.id } to state
            } }
    }

    fun onScroll(topIndex: Int, bottomIndex: Int) {
        visibleChannelsRange.value = topIndex to bottomIndex
    }

    fun onScrollStateChanged(isIdle: Boolean) {
        scrollIdleState.value = isIdle
    }

    fun onChannelScrolledToEvent(eventStartTime: Date) {
        selectedTimeState.value = eventStartTime
    }

    fun onTimelineScrolledTo(time: Date) {
        selectedTimeState.value = time
    }

    // Calls getChannelEventsAroundTime for every channel. The requester's map entry comes first;
    // without one, a time outside timeRange gives an empty list, and otherwise the cached
    // interval's events are used, which may be null.
    private suspend fun applyTimeAndEvents(
        state: TvGuideState<TChannel, TEvent>,
        eventsMap: Map<String, List<TRawEvent>?>,
        dateTime: Date
    ): TvGuideState<TChannel, TEvent> {
        val emptyEventsIfOutOfCachedTimeRange =
            if (dateTime.time in timeRange) null else emptyList<TRawEvent>()
        return state.copy(
            items = state.items.map {
                val eventsFromRequester =
                    eventsRequester.getChannelEventsAroundTime(it.channel.id, dateTime)

                val events = eventsMap[it.channel.id]
                    ?: emptyEventsIfOutOfCachedTimeRange
                    ?: eventsFromRequester?.events

                it.copyWithRawEvents(events, dateTime)
            },
            selectedTimestamp = dateTime.time
        )
    }

    // Non-null events are converted only when a nearest raw position exists; otherwise the channel
    // gets an empty list and a null position. Null events yield events = null with everything else
    // copied.
    private fun TvGuideChannel<TChannel, TEvent>.copyWithRawEvents(
        events: List<TRawEvent>?,
        dateTime: Date
    ): TvGuideChannel<TChannel, TEvent> {
        return if (events != null) {
            val position = eventsRequester.findNearestRawEventPosition(events, dateTime)
            val converted = if (position != null) {
                convertRawEvents(channel, events)
            } else {
                emptyList()
            }
            copy(
                events = converted,
                selectedPosition = position
            )
        } else copy(events = null)
    }

    // Recomputes the selected index in already converted events for a new time.
    private fun copyWithReposition(
        it: TvGuideChannel<TChannel, TEvent>,
        time: Date
    ): TvGuideChannel<TChannel, TEvent> {
        val events = it.events
        return if (events != null) {
            it.copy(selectedPosition = eventsRequester.findNearestEventPosition(events, time))
        } else {
            it.copy(events = null)
        }
    }

    // Grows the state only when the list got longer: existing items keep their index, and each
    // extra channel from the tail becomes an entry with no events and no selection, stamped with
    // the current selected time and not loading. An equal or shorter list returns the given state
    // unchanged.
    private fun addNewChannels(
        channels: List<TChannel>,
        state: TvGuideState<TChannel, TEvent>
    ): TvGuideState<TChannel, TEvent> {
        val oldLength = state.items.size
        val newLength = channels.size
        return if (newLength > state.items.size) {
            TvGuideState(
                items = state.items
                    .plus(channels.takeLast(newLength - state.items.size))
                    .filterIsInstance<WithId>()
                    .mapIndexed { index, channel ->
                        if (oldLength > 0 && index < oldLength) {
                            state.items[index]
                        } else {
                            // It is safe to cast channel items to TChannel and add it to the state
                            @Suppress("UNCHECKED_CAST")
                            TvGuideChannel(channel as TChannel, null, null)
                        }
                    },
                selectedTimestamp = selectedTimeState.value.time,
                isLoading = false
            )
        } else {
            state
        }
    }

    companion object
}
