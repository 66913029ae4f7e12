/*
 * Saves windows of a channel's events into EventsDbCache and reads them back by a point in time,
 * as loaded intervals and as freshness. One test also counts rows in the eventImage table
 * directly. Each test builds its own EventsDbCache and runs inside runBlocking, so the suspending
 * cache calls can be made in sequence.
 */
package com.talnemex.common.content.events.db

import com.talnemex.common.content.events.items.RawEventItem
import com.talnemex.common.content.images.Image
import com.talnemex.tv.guide.core.data.Interval
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The TV guide's stored windows of events (events_db): one schema for entities, queries and results. */
@RunWith(RobolectricTestRunner::class)
class EventsDbCacheTest {
    private val hour = 3_600_000L
    /**
     * A fixed epoch time in milliseconds, so every window and event in the tests is absolute.
     */
    private val t0 = 1_700_000_000_000L

    private fun event(id: String, start: Long, end: Long) = RawEventItem(
        id, "Event $id", null, Date(start), Date(end), null, "", "ch1", "p1", null, false, null, null, null
    )

    @Test
    fun storesAWindowAndFindsItsEventsAroundATime() = runBlocking {
        val cache = EventsDbCache()
        val window = Interval(Date(t0), Date(t0 + 4 * hour))
        // Event a covers the first hour and b the remaining three hours, so together they fill the
        // 4-hour window.
        cache.saveEvents("ch1", window, listOf(event("a", t0, t0 + hour), event("b", t0 + hour, t0 + 4 * hour)), false)

        // A query at t0 + 2h returns the whole window with both events, not only b, which is on
        // air at that time.
        val found = cache.getChannelEventsAroundTime("ch1", Date(t0 + 2 * hour))!!
        assertEquals(window, found.interval)
        assertEquals(listOf("a", "b"), found.events.map { it.id })
        assertEquals(listOf(window), cache.getLoadedIntervals("ch1"))
        // The window's end is not part of it, and other channels have nothing.
        assertNull(cache.getChannelEventsAroundTime("ch1", Date(t0 + 4 * hour)))
        assertNull(cache.getChannelEventsAroundTime("ch2", Date(t0 + 2 * hour)))
    }

    @Test
    fun aNewWindowOverTheSameMiddleReplacesTheOldOne() = runBlocking {
        val cache = EventsDbCache()
        val window = Interval(Date(t0), Date(t0 + 4 * hour))
        cache.saveEvents("ch1", window, listOf(event("old", t0, t0 + hour)), false)
        cache.saveEvents("ch1", window, listOf(event("new", t0, t0 + hour)), false)

        assertEquals(listOf("new"), cache.getChannelEventsAroundTime("ch1", Date(t0))!!.events.map { it.id })
        // Saving over the same window leaves one interval, not two.
        assertEquals(1, cache.getLoadedIntervals("ch1").size)
    }

    @Test
    fun aReplacedWindowTakesItsEventsImagesWithIt() = runBlocking {
        val cache = EventsDbCache()
        val window = Interval(Date(t0), Date(t0 + 4 * hour))
        val preview = Image(listOf(Image.InternalImage("card_16_9", "http://127.0.0.1/img/p1.png", 1920, 1080)), null)
        // Both events share one preview, so any image row left behind by the replaced event would
        // show up in the count.
        cache.saveEvents("ch1", window, listOf(event("old", t0, t0 + hour).copy(preview = preview)), false)
        cache.saveEvents("ch1", window, listOf(event("new", t0, t0 + hour).copy(preview = preview)), false)

        assertEquals(listOf(preview), cache.getChannelEventsAroundTime("ch1", Date(t0))!!.events.map { it.preview })
        // Reads the table through the database's open helper, past the cache's own API.
        val imageRows = cache.db.openHelper.readableDatabase.query("SELECT COUNT(*) FROM eventImage").use { it.moveToFirst(); it.getInt(0) }
        // One row means the replaced event's image went with it and only the new event's image
        // remains.
        assertEquals(1, imageRows)
    }

    @Test
    fun aFreshWindowIsActualAndAMissingOneIsNot() = runBlocking {
        val cache = EventsDbCache()
        val window = Interval(Date(t0), Date(t0 + 4 * hour))
        assertFalse(cache.isDataActual("ch1", window))
        // An empty list still stores the window, so a window known to have no events counts as
        // actual.
        cache.saveEvents("ch1", window, emptyList(), false)
        assertTrue(cache.isDataActual("ch1", window))
    }
}
