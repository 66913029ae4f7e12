/*
 * Fills a per-channel event cache from the network while keeping a second, disk-backed cache in
 * step. Reads go through cache. A fetch is needed when the requested time falls in a gap between
 * loaded intervals, or when the nearest event sits at index 0 or 1 or at the last index of its
 * loaded interval. loadPendingEvents then clamps that window to the timestamp bounds and cuts it
 * to at most twelve hours. Disk data for that time is copied into cache first, then network
 * results are written to dbCache and cache. The two flow methods emit current cache data, then
 * trigger such fetches and drop their errors.
 */
package com.talnemex.tv.guide.core

import com.talnemex.difflist.WithId
import com.talnemex.tv.guide.core.EventsCacheInterface.LoadedInterval
import com.talnemex.tv.guide.core.data.EventsParams
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class EventsCacheFetcher<TRawEvent : WithId>(
    loadEventsFromNetwork: suspend (params: EventsParams) -> List<TRawEvent>,
    minTimestamp: Long,
    maxTimestamp: Long,
    cache: EventsCacheInterface<TRawEvent>,
    dbCache: EventsCacheInterface<TRawEvent>,
) {

    /**
     * Called once per gap, one after another, in getOrLoadEventsByInterval, and concurrently, one
     * async per queued channel window, in loadPendingEvents.
     */
    private val fetchEvents = loadEventsFromNetwork

    // Сколько грузим событий в одном запросе
    private val eventsLoadingInterval = TimeUnit.HOURS.toMillis(12)

    /**
     * If distance between [Interval] end or start is less then [maxOffsetForSecondaryLoading],
     * then a secondary one-directional fetch performs.
     */
    private val maxOffsetForSecondaryLoading = 2

    /**
     * Epoch milliseconds. roundTimeToLoadingBorders clamps window ends into this range, so the
     * open bounds Date(0) and Date(Long.MAX_VALUE) from getIntervalIfMissedInCache become finite
     * here.
     */
    private val minTimestamp = minTimestamp
    private val maxTimestamp = maxTimestamp

    /**
     * Read by every lookup and flow, and receives both disk-derived and network-loaded intervals.
     */
    private val cache = cache

    // This cache is used to store events on a disk.
    private val dbCache = dbCache

    /**
     * All gaps are fetched before any save, so a failing request throws before this call stores
     * anything. The result is the cached interval around start, not only [start, end], and is null
     * when cache holds nothing there.
     */
    suspend fun getOrLoadEventsByInterval(channelId: String, start: Date, end: Date): List<TRawEvent>? {
        val intervalsToLoad = findIntervalsToLoad(channelId, start, end)
        val eventsToSave = intervalsToLoad.map { interval ->
            IntervalWithEvents(
                interval = interval,
                events = fetchEvents(
                    EventsParams(interval.start, interval.end, channelId)
                )
            )
        }

        eventsToSave.forEach {
            cache.saveEvents(channelId, it.interval, it.events)
        }

        return cache.getChannelEventsAroundTime(channelId, start)?.events
    }

    /**
     * Walks loaded intervals in start order and records each uncovered stretch, clipped to [from,
     * to]. Example: from 10, to 50, loaded [0,20] and [30,40]. currentStart moves from 10 to 20,
     * the gap [20,30] is added, currentStart becomes 40, and the tail [40,50] is added.
     */
    private suspend fun findIntervalsToLoad(channelId: String, from: Date, to: Date): List<Interval> {
        val loadedIntervals = cache.getLoadedIntervals(channelId).sortedBy { it.start }
        val intervalsToLoad = mutableListOf<Interval>()

        fun add(start: Date, end: Date) {
            val clippedStart = start.coerceAtLeast(from)
            val clippedEnd = end.coerceAtMost(to)
            // Clipping can leave an empty or reversed range, which is dropped.
            if (clippedStart.before(clippedEnd)) {
                intervalsToLoad.add(Interval(clippedStart, clippedEnd))
            }
        }

        var currentStart = from

        for (loadedInterval in loadedIntervals) {
            if (currentStart.before(loadedInterval.start)) {
                add(currentStart, loadedInterval.start)
            }
            currentStart = loadedInterval.end
        }
        if (currentStart.before(to)) {
            add(currentStart, to)
        }
        return intervalsToLoad
    }

    suspend fun <Info> observeAndFetchTransformedInfoByTime(
        channelsIds: List<String>,
        time: Date,
        getInfo: (eventsData: IntervalWithEvents<TRawEvent>?, position: Long) -> Info,
        isInfoLoading: (Info) -> Boolean,
    ): Flow<Map<String, Info>> {
        // transformLatest cancels the previous fetch when a new loaded-intervals map arrives, so
        // only the newest state drives loading.
        return cache.loadedIntervalsAroundTimeFlow(channelsIds, time)
            .transformLatest { loadedIntervals ->
                val infos = loadedIntervals.mapValues { getInfo(it.value, time.time) }

                emitAll(
                    flow {
                        // Current info goes out before any network call, so collectors see loading
                        // states at once.
                        emit(infos)

                        channelsIds
                            .filter { isInfoLoading(infos[it] as Info) }
                            .takeUnless { it.isEmpty() }
                            ?.let {
                                // Fetch failures are swallowed here, and nothing is emitted after
                                // the fetch, so any update must come from the upstream flow.
                                runCatching {
                                    fetchEventsAroundTime(it, time)
                                }
                            }
                    }
                )
            }
    }

    suspend fun getChannelEventsAroundTime(channelId: String, time: Date): IntervalWithEvents<TRawEvent>? {
        return cache.getChannelEventsAroundTime(channelId, time)
    }

    fun findNearestRawEventPosition(
        events: List<TRawEvent>,
        selectedTime: Date,
    ): Int? {
        return cache.findNearestEventPosition(events, selectedTime)
    }

    fun eventsAroundTimeFlow(channelsIds: List<String>, time: Date): Flow<Map<String, List<TRawEvent>?>> {
        // каналы, для которых необходимо обновить/подгрузить данные
        return cache.eventsAroundTimeFlow(channelsIds, time)
            .transformLatest { channelsData ->
                emit(channelsData)

                runCatching {
                    // coroutineScope waits for the launched fetch, which keeps it cancellable by
                    // transformLatest and keeps its failure inside runCatching.
                    coroutineScope {
                        launch {
                            // Only channels whose list is null are fetched; an empty list counts
                            // as loaded.
                            val channelsNeedData = channelsData
                                .filterValues { it == null }.keys.toList()
                            fetchEventsAroundTime(channelsNeedData, time)
                        }
                    }
                }
            }
    }

    /**
     * Fetches events around time.
     *
     * Missed intervals are fetched.
     */
    suspend fun fetchEventsAroundTime(channelsIds: List<String>, time: Date) {
        val (events, notEmptyFetchers) = loadPendingEvents(channelsIds, time)

        // Disk-found intervals go to cache before the network results are awaited.
        cache.saveChannelsEvents(events)

        // If any network load failed, awaitAll rethrows, and neither cache receives any of this
        // call's network results.
        val loadedEvents = notEmptyFetchers.awaitAll()
        dbCache.saveChannelsEvents(loadedEvents)
        cache.saveChannelsEvents(loadedEvents)
    }

    private suspend fun loadEvents(channelId: String, interval: Interval): LoadedInterval<TRawEvent> {
        val events = fetchEvents(
            EventsParams(interval.start, interval.end, channelId)
        )
        return LoadedInterval(channelId = channelId, interval = interval, events = events)
    }

    private suspend fun loadPendingEvents(channelsIds: List<String>, time: Date): Pair<List<LoadedInterval<TRawEvent>>, List<Deferred<LoadedInterval<TRawEvent>>>> {
        return supervisorScope {
            val events = mutableListOf<LoadedInterval<TRawEvent>>()
            val toLoad = mutableSetOf<Pair<String, Interval>>()

            // A gap around time takes priority over an edge extension. Channels with neither, or
            // whose window shrinks to nothing, are skipped.
            for (channelId in channelsIds) {
                val interval = getIntervalIfMissedInCache(channelId, time)
                    ?: getIntervalIfPositionedAtEdge(channelId, time)
                    ?: continue

                val intervalToLoad = shrinkForLoading(
                    time = time,
                    interval = interval
                ) ?: continue

                // Disk data is looked up around time, not for intervalToLoad, so it may cover a
                // different range than the window queued below.
                val eventsLoaded = dbCache.getChannelEventsAroundTime(channelId, time)
                if (eventsLoaded != null) {
                    events.add(LoadedInterval(channelId, eventsLoaded.interval, eventsLoaded.events))
                } else {
                    toLoad.add(channelId to intervalToLoad)
                }
                // Stale disk data is still used now but is also refetched. Equal pairs added by
                // both checks are stored once in the set.
                if(!dbCache.isDataActual(channelId, intervalToLoad)) {
                    toLoad.add(channelId to intervalToLoad)
                }
            }
            // supervisorScope does not return until these async loads finish, so the deferreds are
            // already complete when returned.
            val deferred = toLoad.map { async { loadEvents(it.first, it.second) } }

            events to deferred
        }
    }

    private suspend fun getIntervalIfPositionedAtEdge(channelId: String, time: Date): Interval? {
        val events = cache.getChannelEventsAroundTime(
            channelId = channelId,
            time = time,
        ) ?: return null
        // Position is an index into events, not a time. With 10 events, index 1 gives 1 < 2 and
        // extends 12 hours back from the interval start. Index 9 gives 10 - 9 = 1 and extends 12
        // hours past the end. Index 8 gives null.
        val position = cache.findNearestEventPosition(events.events, time) ?: return null
        return when {
            position < maxOffsetForSecondaryLoading -> Interval(
                events.interval.start.time - eventsLoadingInterval,
                events.interval.start.time
            )

            events.events.size - position < maxOffsetForSecondaryLoading -> Interval(
                events.interval.end.time,
                events.interval.end.time + eventsLoadingInterval
            )

            else -> null
        }
    }


    private suspend fun getIntervalIfMissedInCache(channelId: String, time: Date): Interval? {
        val loadedIntervals = cache.getLoadedIntervals(channelId)
        if (loadedIntervals.any { it.containsTime(time) }) {
            return null
        }

        // Example: loaded [0h,6h] and [18h,24h] with time 10h give the gap [6h,18h]. With nothing
        // loaded before or after time, the bound falls back to epoch zero or the largest Date.
        val start = loadedIntervals
            .filter { it.end < time }
            .maxByOrNull { it.end }?.end
            ?: Date(0)

        val end = loadedIntervals
            .filter { it.start > time }
            .minByOrNull { it.start }?.start
            ?: Date(Long.MAX_VALUE)

        if (start >= end)
            return null

        return Interval(start, end)
    }

    /**
     * Shortens interval to [eventsLoadingInterval].
     */
    private fun shrinkForLoading(time: Date, interval: Interval): Interval? {
        // Example with start 0h and end 48h after clamping: time 45h is within 6h of the end and
        // yields [36h,48h]. Time 3h yields [0h,12h]. Time 20h yields the centered window
        // [14h,26h].
        val timestamp = time.time
        val start = interval.start.roundTimeToLoadingBorders()
        val end = interval.end.roundTimeToLoadingBorders()
        val duration = end - start
        return when {
            // Zero or negative length after clamping, for example when the whole gap lies outside
            // the timestamp bounds, means there is nothing to load.
            duration <= 0L -> null
            duration <= eventsLoadingInterval -> Interval(start, end)
            end - timestamp < eventsLoadingInterval / 2 -> Interval(
                end - eventsLoadingInterval,
                end
            )
            timestamp - start < eventsLoadingInterval / 2 -> Interval(
                start,
                start + eventsLoadingInterval
            )
            else -> Interval(
                timestamp - eventsLoadingInterval / 2,
                timestamp + eventsLoadingInterval / 2
            )
        }
    }

    private fun Date.roundTimeToLoadingBorders(): Long {
        // Only clamps; no rounding happens. Because coerceAtLeast runs last, minTimestamp wins if
        // it exceeds maxTimestamp.
        val alignedTime = time.coerceAtMost(maxTimestamp)
            .coerceAtLeast(minTimestamp)
        return alignedTime
    }

}
