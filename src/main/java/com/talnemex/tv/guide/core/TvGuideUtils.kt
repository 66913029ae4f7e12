/*
 * Provides day boundaries in the local calendar, and the earliest start or latest end in an event
 * list through accessors passed in; both list helpers give null for an empty list.
 */
package com.talnemex.tv.guide.core

import java.util.Calendar
import java.util.Date

object TvGuideUtils {

    /**
     * Truncates to local midnight, then lets Calendar roll over months and years; e.g. a delta of
     * -1 on the first of a month gives the last day of the previous month.
     */
    fun getDayStartTime(deltaInDays: Int, currentTime: Long): Long {
        val c = Calendar.getInstance()
        c.timeInMillis = currentTime
        c[Calendar.MILLISECOND] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.HOUR_OF_DAY] = 0
        c.add(Calendar.DAY_OF_MONTH, deltaInDays)
        // already at a whole local hour (midnight)
        return c.timeInMillis
    }

    fun <TEvent> findEventsMinStartTime(
        events: List<TEvent>,
        getEventStartTime: (TEvent) -> Date
    ): Date? = events.minByOrNull { getEventStartTime(it) }
        ?.let { getEventStartTime(it) }

    fun <TEvent> findEventsMaxEndTime(
        events: List<TEvent>,
        eventEndTime: (TEvent) -> Date
    ): Date? = events.maxByOrNull { eventEndTime(it) }
        ?.let { eventEndTime(it) }
}
