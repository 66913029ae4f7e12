/*
 * Defines a per-channel event cache that callers observe as flows keyed by channel id and fill
 * through saveEvents, closing each batch with saveEventsGroupDone. Implementations supply start
 * and end accessors, which the default findNearestEventPosition uses to choose the event to
 * select.
 */
package com.talnemex.tv.guide.core

import com.talnemex.difflist.WithId
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.tv.guide.core.data.IntervalWithEvents

import java.util.Date
import kotlin.math.abs

import kotlinx.coroutines.flow.Flow

interface EventsCacheInterface<TEvent : WithId> {
    fun eventsAroundTimeFlow(channelIds: List<String>, time: Date): Flow<Map<String, List<TEvent>?>>
    fun loadedIntervalsAroundTimeFlow(
        channelIds: List<String>,
        time: Date
    ): Flow<Map<String, IntervalWithEvents<TEvent>?>>

    suspend fun getLoadedIntervals(channelId: String): List<Interval>
    suspend fun getChannelEventsAroundTime(
        channelId: String,
        time: Date
    ): IntervalWithEvents<TEvent>?

    val getEventStartTime: (TEvent) -> Date
    val getEventEndTime: (TEvent) -> Date

    /**
     * The default reports every interval as up to date, whatever the channel.
     */
    suspend fun isDataActual(
        channelId: String,
        interval: Interval
    ): Boolean {
        return true
    }

    suspend fun saveEvents(
        channelId: String,
        interval: Interval,
        events: List<TEvent>,
        deleteOldEvents: Boolean = true
    )

    suspend fun saveEventsGroupDone(channelIds: List<String>)

    data class LoadedInterval<TEvent>(
        val channelId: String,
        val interval: Interval,
        val events: List<TEvent>
    )

    /**
     * Saves each interval without deleting older events, then passes all their channel ids, in
     * order and with repeats, to one group-done call, which still runs for an empty list.
     */
    suspend fun saveChannelsEvents(intervals: List<LoadedInterval<TEvent>>) {
        intervals.forEach {
            saveEvents(it.channelId, it.interval, it.events, false)
        }
        saveEventsGroupDone(intervals.map { it.channelId })
    }

    fun findNearestEventPosition(
        events: List<TEvent>,
        selectedTime: Date
    ): Int? {
        // An event covers the time when start <= time < end, and the first covering index wins.
        val exactSpot = events.withIndex().firstNotNullOfOrNull { (i, item) ->
            if (getEventStartTime(item) <= selectedTime && getEventEndTime(item) > selectedTime) i else null
        }
        // Otherwise picks the event whose start or end is nearest in milliseconds, the first one
        // on ties; e.g. for 10:00-11:00 and 12:00-13:00 at 11:40 the gaps are 40 and 20 minutes,
        // giving index 1. An empty list gives null.
        return exactSpot ?: events
            .withIndex()
            .minByOrNull { (_, item) ->
                minOf(
                    abs(selectedTime.time - getEventStartTime(item).time),
                    abs(selectedTime.time - getEventEndTime(item).time)
                )
            }
            ?.index
    }
}
