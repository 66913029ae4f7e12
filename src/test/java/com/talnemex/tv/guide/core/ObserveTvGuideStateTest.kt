/*
 * Plain JUnit tests of ObserveTvGuideState and timeRange. The first feeds five channels and a
 * Requester that notes each call. It reports scrolling, then stopping, and checks that events are
 * asked only for the channels on screen once the list stops. The second sets a default zone half
 * an hour off the hour and checks that the range edges fall on local midnight and span four days.
 */
package com.talnemex.tv.guide.core

import com.talnemex.difflist.WithId
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import com.talnemex.tv.guide.core.data.TvGuideState
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ObserveTvGuideStateTest {

    private data class Item(override val id: String) : WithId

    /** Answers each channel with one event named after it, and notes which channels were asked. */
    private class Requester : EventsRequester<Item, Item, Item> {
        /**
         * Synchronized, as the flow may call the requester from another thread than the test's.
         */
        val asked: MutableList<List<String>> = Collections.synchronizedList(mutableListOf())

        override fun eventsAroundTimeFlow(channelIds: List<String>, time: Date): Flow<Map<String, List<Item>?>> {
            asked += channelIds
            // Each asked id maps to a one-item list, and an empty ask gives an empty map.
            return flowOf(channelIds.associateWith { listOf(Item("event of $it")) })
        }

        override suspend fun fetchEvents(channelIds: List<String>, selectedTime: Date) = Unit
        override fun minimaxTimeEdges(state: TvGuideState<Item, Item>) = MinimaxDates()
        override suspend fun getChannelEventsAroundTime(channelId: String, time: Date): IntervalWithEvents<Item>? = null
        /**
         * Any non-empty list selects its first event, which the first test expects as
         * selectedPosition 0.
         */
        override fun findNearestEventPosition(events: List<Item>, selectedTime: Date): Int? = if (events.isEmpty()) null else 0
        override fun findNearestRawEventPosition(events: List<Item>, selectedTime: Date): Int? = if (events.isEmpty()) null else 0
    }

    @Test
    fun loadsEventsOnlyForTheChannelsOnScreenOnceScrollingStops() = runBlocking {
        val requester = Requester()
        val observe = ObserveTvGuideState<Item, Item, Item>(
            channelsList = flowOf((0 until 5).map { Item("ch$it") }),
            eventsRequester = requester,
            convertRawEvents = { _, events -> events },
            tickerFlow = emptyFlow(),
            debugChannelInfo = { _, _, _ -> null },
            timeRangeStart = 1,
            timeRangeEnd = 1,
        )
        // false reports the list as moving; onScroll(1, 3) then puts channels 1 and 2 on screen,
        // as the final asks show.
        observe.onScrollStateChanged(false)
        observe.onScroll(1, 3)

        // The timeout makes a state that never arrives fail the test rather than hang it.
        val scrolling = withTimeout(10_000) { observe().first { it.items.size == 5 } }
        // While the list moves, no channel's events are asked for.
        assertEquals(listOf(emptyList<String>()), requester.asked.distinct())
        // Null events means not loaded.
        assertNull(scrolling.items[1].events)

        // Reporting the list as stopped is what starts a load for the visible channels.
        observe.onScrollStateChanged(true)
        val state = withTimeout(10_000) { observe().first { it.items[1].events != null } }

        assertEquals(listOf("ch1", "ch2"), requester.asked.last())
        assertEquals(listOf(Item("event of ch1")), state.items[1].events)
        assertEquals(listOf(Item("event of ch2")), state.items[2].events)
        // Channels outside the window keep null events after the load.
        assertNull(state.items[0].events)
        assertNull(state.items[3].events)
        assertEquals(0, state.items[1].selectedPosition)
    }

    @Test
    fun theTimeRangeRunsFromLocalMidnightWhereTheZoneIsHalfAnHourOffTheHour() {
        val zone = TimeZone.getDefault()
        // Asia/Kolkata is UTC+5:30. The default zone is JVM-wide, so the finally block restores it
        // for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            val range = timeRange(1, 2)
            val edges = listOf(range.first, range.last).map { Calendar.getInstance().apply { timeInMillis = it } }
            // Hour times 60 plus minute is 0 only at local midnight; edges on UTC midnight would
            // read 5 × 60 + 30 = 330 here.
            assertEquals(listOf(0, 0), edges.map { it[Calendar.HOUR_OF_DAY] * 60 + it[Calendar.MINUTE] })
            // 86,400,000 ms is one day, so the edges lie exactly four days apart.
            assertEquals(4 * 86_400_000L, range.last - range.first)
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
