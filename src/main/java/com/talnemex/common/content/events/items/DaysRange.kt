/*
 * Inclusive, iterable range of days, ordered by their midpoints, that steps one day at a time from
 * start to endInclusive.
 */
package com.talnemex.common.content.events.items

import kotlin.ranges.ClosedRange

data class DaysRange private constructor(
    override val start: Day,
    override val endInclusive: Day
) : ClosedRange<Day>, Iterable<Day> {

    /**
     * A range counts as empty when either end is an empty day, not when start comes after end.
     */
    override fun isEmpty() = start.isEmpty() || endInclusive.isEmpty()

    override fun iterator(): Iterator<Day> = DaysIterator(this)

    companion object {
        val emptyDaysRange = DaysRange(Day.emptyDay, Day.emptyDay)

        // Swaps the arguments if needed, so start never comes after endInclusive.
        fun create(from: Day, to: Day) = DaysRange(
            minOf(from, to),
            maxOf(from, to)
        )
    }

    private class DaysIterator(val range: DaysRange) : Iterator<Day> {
        var next: Day? = range.start

        override fun hasNext() = next != null

        /**
         * Each call returns the pending day and precomputes the following one. It stops once that
         * day's midpoint lies past endInclusive.
         */
        override fun next() = (next ?: throw NoSuchElementException()).also {
            val nextDay = it.copyWithDaysOffset(1)
            next = if (range.contains(nextDay)) nextDay else null
        }
    }
}
