/*
 * Models a calendar day in the device's default time zone as a span from local midnight to the
 * last millisecond before the next midnight. The span's midpoint drives identity, ordering and day
 * shifting. Days are built from any instant with fromTime, and two days form a DaysRange.
 */
package com.talnemex.common.content.events.items

import com.talnemex.difflist.WithId
import java.io.Serializable
import java.util.Calendar
import java.util.Date

data class Day(
    val startAt: Date,
    val endAt: Date
) : Comparable<Day>, WithId, Serializable {
    /**
     * The midpoint always falls inside the span, so it resolves back to the same calendar day even
     * after rounding to midnight.
     */
    val middleOfTheDay = Date((startAt.time + endAt.time) / 2)

    override val id: String = middleOfTheDay.toString()

    /**
     * Both bounds are exclusive, so the exact first and last milliseconds do not count as today.
     */
    fun isToday() = System.currentTimeMillis().let { now ->
        now > startAt.time && now < endAt.time
    }

    /**
     * Shifting from the midpoint rather than from startAt keeps the result anchored to this day's
     * own midnight.
     */
    fun copyWithDaysOffset(daysOffset: Int) = copy(
        startAt = startTime(daysOffset, middleOfTheDay.time),
        endAt = endTime(daysOffset, middleOfTheDay.time)
    )

    operator fun rangeTo(other: Day) = DaysRange.create(this, other)

    override fun compareTo(other: Day) = middleOfTheDay.compareTo(other.middleOfTheDay)

    fun isEmpty() = startAt == endAt

    companion object {
        val emptyDay = Day(Date(0), Date(0))

        fun fromTime(date: Date) = Day(startTime(0, date.time), endTime(0, date.time))

        /**
         * Setting AM_PM to 0 and HOUR to 0 moves the time to midnight; for 15:30 this yields
         * 00:00:00.000 of that day before the day offset is added.
         */
        private fun startTime(days: Int, timeMillis: Long, toEndOfDay: Boolean = false): Date {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timeMillis
            calendar.set(Calendar.AM_PM, 0)
            calendar.set(Calendar.HOUR, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            calendar.add(Calendar.DATE, days)
            if (toEndOfDay) {
                // last millisecond of the previous day
                calendar.add(Calendar.MILLISECOND, -1)
            }
            return Date(calendar.timeInMillis)
        }

        /**
         * Takes the start of the following day and steps back one millisecond, so 15:30 with an
         * offset of 0 gives 23:59:59.999 of the same day.
         */
        private fun endTime(days: Int, timeMillis: Long) = startTime(days + 1, timeMillis, true)
    }
}
