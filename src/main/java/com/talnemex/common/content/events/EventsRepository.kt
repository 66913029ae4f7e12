/*
 * Supplies TV guide events for channels. It loads them per day from the network, memoizes them in
 * a memory cache, and wraps them in an EventsCacheFetcher that keeps memory and database caches
 * within a fixed day window. The fetcher pulls data through loadChannelEvents, then cache.get,
 * then loadChannelEventsFromNetwork, which runs one shortEventsByDay call per day in parallel. The
 * interface overrides mostly delegate to that fetcher. Event details and by-program lists bypass
 * these caches and combine API data with channel, blackout and NTP-time lookups.
 */
package com.talnemex.common.content.events

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.ApiSet
import com.talnemex.common.cache.MemoryCache
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.channels.ShortChannelItem
import com.talnemex.common.content.events.db.EventsDbCache
import com.talnemex.common.content.events.items.Day
import com.talnemex.common.content.events.items.EpgInfo
import com.talnemex.common.content.events.items.EventDetailsItem
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.events.items.RawEventItem
import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.tv.guide.core.EventsCache
import com.talnemex.tv.guide.core.EventsCacheFetcher
import com.talnemex.tv.guide.core.EventsRequester
import com.talnemex.tv.guide.core.MinimaxDates
import com.talnemex.tv.guide.core.data.EventsParams
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import com.talnemex.tv.guide.core.data.TvGuideState

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

object EventsRepository : EventsRequester<RawEventItem, ProgramEventItem, ShortChannelItem> {
    /**
     * Keyed by EventsParams; loadChannelEventsFromNetwork is passed as its request function, so
     * network loads for the fetcher go through this cache.
     */
    private val cache =
        MemoryCache<EventsParams, List<RawEventItem>>(request = { loadChannelEventsFromNetwork(it) })

    /**
     * Lazy, so the config and the current day are read only on first access; the window is then
     * fixed. With 7 days backward and 3 forward, it spans 11 days, from the start of the earliest
     * day to the end of the latest.
     */
    private val eventsFetcher by lazy {
        EventsCacheFetcher(
            loadEventsFromNetwork = ::loadChannelEvents,
            minTimestamp = Day.fromTime(Date())
                .copyWithDaysOffset(-RepoSet.config.baseConfig.epgPageDaysBackward).startAt.time,
            maxTimestamp = Day.fromTime(Date())
                .copyWithDaysOffset(RepoSet.config.baseConfig.epgPageDaysForward).endAt.time,
            cache = EventsCache(
                getEventStartTime = RawEventItem::startAt,
                getEventEndTime = RawEventItem::endAt
            ),
            dbCache = EventsDbCache()
        )
    }

    private suspend fun loadChannelEventsFromNetwork(params: EventsParams): List<RawEventItem> {
        // An event overlaps the requested interval if it ends after endsAfter and starts before
        // startsBefore. Spanning those two days therefore covers every day such an event can be
        // listed under. A query from day D 23:00 to D+1 01:00 loads two days.
        val start = Day.fromTime(params.endsAfter)
        val end = Day.fromTime(params.startsBefore)
        // Days are loaded in parallel, one request per day
        return coroutineScope {
            (start..end)
                .map { day ->
                    async(Dispatchers.IO) {
                        // The region uid is read separately inside each per-day request.
                        shortEventsByDay(
                            channelId = params.channelId,
                            date = day.middleOfTheDay,
                            networkRegionId = UseCaseSet.networkInfoCache.get().regionUid
                        )
                    }
                }
                .awaitAll()
                .flatten()
        }
    }

    private suspend fun loadChannelEvents(params: EventsParams) = cache.get(params)

    /**
     * runCatching turns any failure for one day, whether from blackouts, the API or mapping, into
     * an empty list. That day then contributes nothing, and the other parallel days still succeed.
     */
    private suspend fun shortEventsByDay(
        channelId: String,
        date: Date,
        networkRegionId: String? = null
    ) = runCatching {
        // Catchup blackout intervals for the channel are handed to every mapped event of this day.
        val periods = RepoSet.blackouts.getCatchupBlackoutIntervals(channelId)
        ApiSet.events.shortEventsByDay(
            channelId = channelId,
            pivotDate = DateFormatHelper.formatDateOnly(date),
            regionUid = networkRegionId
        ).data
            .map {
                RawEventItem.fromDto(
                    it,
                    periods,
                    channelId
                )
            }
    }.getOrElse { emptyList() }

    /**
     * Throws IllegalStateException if the details lack channelId or programId. The channel,
     * blackouts and program are then loaded concurrently; a failure in any of them propagates out
     * of coroutineScope and cancels the rest. availableCatchups and futureEvents are left empty.
     */
    suspend fun getEvent(eventId: String): EventDetailsItem {
        val event = ApiSet.events.getEventDetails(eventId).data
        val channelId =
            checkNotNull(event.channelId) { "EventDetailsItem channelId is null" }
        val programId =
            checkNotNull(event.programId) { "EventDetailsItem programId is null" }

        return coroutineScope {
            val channel = async {
                RepoSet.channels.get(channelId)
            }

            val blackouts = async {
                RepoSet.blackouts.getCatchupBlackoutIntervals(channelId)
            }

            val program = async {
                RepoSet.programs.getProgram(programId)
            }

            Triple(channel.await(), blackouts.await(), program.await())
        }.let { (channelDetails, blackouts, program) ->
            val realNow = Date(UseCaseSet.ntp.currentTimeMillis)
            ProgramEventItem
                .fromDto(
                    event,
                    blackouts,
                    channelDetails.info.catchupPeriod,
                    channelDetails.info.name,
                    channelDetails.info.logo,
                    realNow
                )
                .let { eventItem ->
                    EventDetailsItem(
                        info = eventItem,
                        availableCatchups = emptyList(),
                        futureEvents = emptyList(),
                        program = program,
                        catchupPlayableInfo = PlayableContentInfo.fromChannelEvent(
                            channelDetails,
                            eventItem
                        ),
                        channelPlayableInfo = channelDetails.playableInfo
                    )
                }
        }
    }

    /**
     * Channel, blackouts and region are loaded concurrently before the API call, because the
     * region is one of its arguments.
     */
    suspend fun getEventsByProgram(
        programId: String,
        channelId: String
    ): List<ProgramEventItem> {
        val (channelDetails, blackouts, regionId) = coroutineScope {
            val channelInfo = async {
                RepoSet.channels.get(channelId)
            }

            val blackouts = async {
                RepoSet.blackouts.getCatchupBlackoutIntervals(channelId)
            }

            val regionId = async {
                UseCaseSet.networkInfoCache.get().regionUid
            }

            Triple(channelInfo.await(), blackouts.await(), regionId.await())
        }

        val events = ApiSet.events.getEventsByProgram(
            programId,
            channelId,
            regionId
        ).data

        // Read once, so every mapped event is evaluated against the same instant; the result is
        // sorted by start time ascending.
        val realNow = Date(UseCaseSet.ntp.currentTimeMillis)
        return events
            .map {
                ProgramEventItem
                    .fromDto(
                        it,
                        blackouts,
                        channelDetails.info.catchupPeriod,
                        channelDetails.info.name,
                        channelDetails.info.logo,
                        realNow
                    )
            }
            .sortedBy { it.startAt.time }
    }

    /**
     * An empty id list yields a single empty map, and no ticker is started.
     */
    fun observeAndFetchCurrentEvents(channelsIds: List<String>): Flow<Map<String, EpgInfo>> =
        if (channelsIds.isEmpty()) {
            flowOf(emptyMap())
        } else {
            // The ticker fires immediately (zero initial delay) and then every 60 seconds.
            // flatMapLatest cancels the previous inner flow on each tick and restarts it with the
            // fresh NTP time, so "current" events advance. distinctUntilChanged drops repeated
            // identical maps.
            flow { emitAll(ticker(TimeUnit.SECONDS.toMillis(60), 0)) }
                .flatMapLatest {
                    eventsFetcher.observeAndFetchTransformedInfoByTime(
                        channelsIds = channelsIds,
                        time = Date(UseCaseSet.ntp.currentTimeMillis),
                        getInfo = ::getEpgInfo,
                        isInfoLoading = { epgInfo -> epgInfo == null || epgInfo == EpgInfo.Loading }
                    )
                }
                .distinctUntilChanged()
        }

    override fun eventsAroundTimeFlow(channelsIds: List<String>, time: Date) =
        eventsFetcher.eventsAroundTimeFlow(channelsIds, time)

    suspend fun getOrLoadEventsByInterval(
        channelId: String,
        from: Date,
        to: Date
    ): List<RawEventItem> {
        // Throws IllegalArgumentException when to precedes from. Only events starting in [from,
        // to) are kept, so an overlapping event that began before from is dropped. With from 10:00
        // and to 12:00, events starting at 9:30 or 12:00 are excluded, while one at 11:59 is kept.
        // Equal bounds give an empty list, as does a null fetcher result.
        require(to >= from) { "'to' should be greater or equal 'from'" }
        return eventsFetcher
            .getOrLoadEventsByInterval(channelId, from, to)
            ?.filter { it.startAt.time in from.time until to.time }
            .orEmpty()
    }

    override suspend fun getChannelEventsAroundTime(id: String, from: Date) =
        eventsFetcher.getChannelEventsAroundTime(id, from)

    override suspend fun fetchEvents(ids: List<String>, from: Date) {
        eventsFetcher.fetchEventsAroundTime(ids, from)
    }

    override fun findNearestRawEventPosition(
        events: List<RawEventItem>,
        selectedTime: Date
    ) = eventsFetcher.findNearestRawEventPosition(events, selectedTime)

    /**
     * First looks for an event containing the time, with start inclusive and end exclusive.
     * Otherwise it picks the event whose nearer edge is closest, with ties going to the earlier
     * index. For events 10:00–11:00 and 12:00–13:00 at 11:40, the distances are 40 and 20 minutes,
     * so index 1 is chosen. An empty list gives null.
     */
    override fun findNearestEventPosition(
        events: List<ProgramEventItem>,
        selectedTime: Date
    ): Int? {
        val selectedTimeValue = selectedTime.time

        return events.withIndex()
            .find { (_, event) ->
                event.info.startAt.time <= selectedTimeValue && event.info.endAt.time > selectedTimeValue
            }?.index
            ?: events.withIndex()
                .minByOrNull { (_, event) ->
                    min(
                        abs(selectedTimeValue - event.info.startAt.time),
                        abs(selectedTimeValue - event.info.endAt.time)
                    )
                }
                ?.index
    }

    /**
     * Null or empty channel event lists are skipped by both folds. The first fold takes the
     * earliest start and earliest end among each channel's last event; the second takes the latest
     * start and end among each first event. For channels A (8–9 … 20–21) and B (7–8 … 22–23), the
     * result is maxStart 8, maxEnd 9, minStart 20 and minEnd 21.
     */
    override fun minimaxTimeEdges(state: TvGuideState<ShortChannelItem, ProgramEventItem>): MinimaxDates {
        val (minStartTime, minEndTime) = state
            .items
            .mapNotNull { it.events }
            .fold(Date(Long.MAX_VALUE) to Date(Long.MAX_VALUE)) { acc, item ->
                if (item.isEmpty()) {
                    acc
                } else {
                    with(item.last()) {
                        minOf(startAt, acc.first) to minOf(endAt, acc.second)
                    }
                }
            }

        val (maxStartTime, maxEndTime) = state
            .items
            .mapNotNull { it.events }
            .fold(Date(0) to Date(0)) { acc, item ->
                if (item.isEmpty()) {
                    acc
                } else {
                    with(item.first()) {
                        maxOf(startAt, acc.first) to maxOf(endAt, acc.second)
                    }
                }
            }

        // maxStartTime remains Date(0) when no channel has events, and then the default
        // MinimaxDates is returned.
        return if (maxStartTime.time == 0L) MinimaxDates()
        else MinimaxDates(
            maxEndTime,
            maxStartTime,
            minStartTime,
            minEndTime
        )
    }

    /**
     * Both ends are inclusive, unlike findNearestEventPosition. At a boundary where one event ends
     * as the next begins, both match, and getEpgInfo's find takes whichever comes first in the
     * list.
     */
    private fun isCurrent(event: RawEventItem, now: Long) =
        event.startAt.time <= now && event.endAt.time >= now

    /**
     * Reports Loading when there is no fetch result or its interval does not cover now. Within a
     * covered interval, a gap with no current event gives Unavailable rather than Loading.
     */
    private fun getEpgInfo(fetchResult: IntervalWithEvents<RawEventItem>?, now: Long) =
        if (fetchResult?.interval?.containsTime(now) == true) {
            val currentEvent = fetchResult.events.find { isCurrent(it, now) }
            currentEvent?.let { EpgInfo.Loaded(it) } ?: EpgInfo.Unavailable
        } else {
            EpgInfo.Loading
        }
}
