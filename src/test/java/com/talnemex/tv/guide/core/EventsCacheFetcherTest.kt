/*
 * Tests EventsCacheFetcher over a 0 to 96 h range. A fake network loader notes each request and
 * answers with one hour-long event per hour of the window asked for. The in-memory cache is kept
 * in a field so tests can seed and read it, and dbCache is a separate empty cache. Each test
 * checks which windows reach the loader as well as what comes back.
 */
package com.talnemex.tv.guide.core

import com.talnemex.difflist.WithId
import com.talnemex.tv.guide.core.data.EventsParams
import com.talnemex.tv.guide.core.data.Interval
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventsCacheFetcherTest {

    /**
     * Ids are "e" plus the start in milliseconds, so "e3600000" is the event from 1 h to 2 h.
     */
    private data class Event(override val id: String, val start: Long, val end: Long) : WithId

    private val hour = 3_600_000L
    private val requests = mutableListOf<EventsParams>()
    private val cache = EventsCache<Event>({ Date(it.start) }, { Date(it.end) })
    private val fetcher = EventsCacheFetcher(
        loadEventsFromNetwork = { params ->
            requests += params
            // One event an hour over the requested window.
            (params.endsAfter.time until params.startsBefore.time step hour).map { Event("e$it", it, it + hour) }
        },
        minTimestamp = 0,
        maxTimestamp = 96 * hour,
        cache = cache,
        dbCache = EventsCache({ Date(it.start) }, { Date(it.end) }),
    )

    @Test
    fun loadsTheTwelveHoursAroundTheTimeOnceAndServesThemFromTheCache() = runBlocking {
        val time = Date(48 * hour)
        fetcher.fetchEventsAroundTime(listOf("ch"), time)
        fetcher.fetchEventsAroundTime(listOf("ch"), time)

        // 48 h less and plus 6 h gives the single 42 to 54 h window.
        assertEquals(listOf(42 * hour to 54 * hour), requests.map { it.endsAfter.time to it.startsBefore.time })
        val loaded = fetcher.getChannelEventsAroundTime("ch", time)!!
        assertEquals(12, loaded.events.size)
        // Events start at 42 h, one an hour, so index 6 is the one starting at 48 h.
        assertEquals(6, fetcher.findNearestRawEventPosition(loaded.events, time))
    }

    @Test
    fun loadsOnlyTheGapsAroundWhatIsCached() = runBlocking {
        // Seeds 2 to 4 h with one event, so only the gaps on either side are missing.
        cache.saveEvents("ch", Interval(2 * hour, 4 * hour), listOf(Event("cached", 2 * hour, 3 * hour)))

        val events = fetcher.getOrLoadEventsByInterval("ch", Date(0), Date(6 * hour))!!

        // The cached 2 to 4 h span is not asked for again.
        assertEquals(listOf(0L to 2 * hour, 4 * hour to 6 * hour), requests.map { it.endsAfter.time to it.startsBefore.time })
        // Intervals are half-open, so the loads only touch the cached one: the answer is the events around the start.
        assertEquals(listOf("e0", "e3600000"), events.map { it.id })
    }

    @Test
    fun aNewlySavedEventReplacesTheCachedOneWithTheSameId() = runBlocking {
        cache.saveEvents("ch", Interval(0, 2 * hour), listOf(Event("news", 0, hour)))
        // Same id and span, but a later end: the cache must keep only the second.
        cache.saveEvents("ch", Interval(0, 2 * hour), listOf(Event("news", 0, 2 * hour)))

        assertEquals(listOf(Event("news", 0, 2 * hour)), cache.getChannelEventsAroundTime("ch", Date(0))!!.events)
    }
}
