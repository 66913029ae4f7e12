/*
 * Keeps per-channel lists of loaded time intervals and their events in an LRU cache of up to 1000
 * channel entries, and reports changes through a shared flow. saveEvents merges a newly loaded
 * range with every cached interval it intersects, then emits the channel id if notify is set.
 * saveEventsGroupDone emits a whole batch of ids at once. The flows start with the requested ids
 * and re-read the cache on each emission, so collectors see the state after every write.
 */
package com.talnemex.tv.guide.core

import android.util.LruCache
import com.talnemex.difflist.WithId
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import java.util.Date
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class EventsCache<TEvent : WithId>(
    override val getEventStartTime: (TEvent) -> Date,
    override val getEventEndTime: (TEvent) -> Date,
) : EventsCacheInterface<TEvent> {

    companion object {
        private const val MAX_INTERVALS_CACHE = 1000
    }

    private val cache =
        LruCache<String, List<IntervalWithEvents<TEvent>>>(MAX_INTERVALS_CACHE)
    /**
     * Once 100 id lists are buffered for a slow collector, emit suspends instead of dropping
     * changes.
     */
    private val _channelEventsChanged: MutableSharedFlow<List<String>> =
        MutableSharedFlow(extraBufferCapacity = 100, onBufferOverflow = BufferOverflow.SUSPEND)

    override suspend fun saveEventsGroupDone(channelsIds: List<String>) {
        if (channelsIds.isNotEmpty()) {
            _channelEventsChanged.emit(channelsIds)
        }
    }

    /**
     * Lists are kept sorted by start, so the earliest interval containing the time wins.
     */
    override suspend fun getChannelEventsAroundTime(
        channelId: String,
        time: Date,
    ): IntervalWithEvents<TEvent>? =
        cache[channelId]?.firstOrNull { it.interval.containsTime(time.time) }

    /**
     * Widens the loaded range to cover events that spill past it. For example, loaded 10:00–12:00
     * with an event 11:30–12:30 gives 10:00–12:30. With no events, the range is unchanged.
     */
    private fun buildLoadedInterval(loaded: Interval, events: List<TEvent>): Interval = Interval(
        start = minOf(loaded.start, TvGuideUtils.findEventsMinStartTime(events, getEventStartTime) ?: loaded.start),
        end = maxOf(loaded.end, TvGuideUtils.findEventsMaxEndTime(events, getEventEndTime) ?: loaded.end)
    )

    override fun loadedIntervalsAroundTimeFlow(
        channelsIds: List<String>,
        time: Date,
    ): Flow<Map<String, IntervalWithEvents<TEvent>?>> = _channelEventsChanged
        .onStart { emit(channelsIds) }
        .map {
            // The emitted ids are ignored, and every requested channel is read again on each
            // change.
            channelsIds.associateWith { channelId ->
                getChannelEventsAroundTime(channelId, time)
            }
        }

    override fun eventsAroundTimeFlow(
        channelsIds: List<String>,
        time: Date,
    ): Flow<Map<String, List<TEvent>?>> = loadedIntervalsAroundTimeFlow(channelsIds, time).map { it.mapValues { it.value?.events } }

    override suspend fun getLoadedIntervals(channelId: String): List<Interval> =
        cache[channelId]?.map { it.interval } ?: emptyList()

    private fun mergeIntervals(
        intervals: List<IntervalWithEvents<TEvent>>,
        default: Date,
        defaultEnd: Date,
    ) = intervals.run {
        // The defaults apply only to an empty list. saveEvents always passes at least the new
        // interval.
        val start = minByOrNull { it.interval.start }?.interval?.start ?: default
        val end = maxByOrNull { it.interval.end }?.interval?.end ?: defaultEnd

        // distinctBy keeps the first copy of each id, and cached intervals come before the new
        // one, so the list is reversed first and a newly saved event wins over a cached one.
        val events =
            flatMap { it.events }
                .asReversed()
                .distinctBy { it.id }
                .sortedBy(getEventStartTime)

        IntervalWithEvents(
            interval = Interval(start, end),
            events = events
        )
    }

    override suspend fun saveEvents(
        channelId: String,
        loaded: Interval,
        events: List<TEvent>,
        notify: Boolean,
    ) {
        val channelIntervals = cache[channelId].orEmpty()
        val loadedExtended = buildLoadedInterval(loaded, events)
        val newIntervals = IntervalWithEvents(interval = loadedExtended, events = events)

        // The new interval goes last, which lets its events win after the reversal in
        // mergeIntervals.
        val intersectedIntervals = channelIntervals
            .filter { newIntervals.isIntersectWith(it) } + newIntervals

        val mergedIntervals =
            mergeIntervals(intersectedIntervals, loadedExtended.start, loadedExtended.end)
        // The intersected intervals are replaced by their single union, and the other cached
        // intervals stay as they were.
        val resultIntervals = (channelIntervals - intersectedIntervals) + mergedIntervals
        // The sort key is the earlier of the interval start and its first event start.
        cache.put(
            channelId,
            resultIntervals.sortedBy { interval ->
                val eventsStart =
                    TvGuideUtils.findEventsMinStartTime(interval.events, getEventStartTime) ?: interval.interval.start
                eventsStart.coerceAtMost(interval.interval.start)
            },
        )
        if (notify) {
            _channelEventsChanged.emit(listOf(channelId))
        }
    }
}
