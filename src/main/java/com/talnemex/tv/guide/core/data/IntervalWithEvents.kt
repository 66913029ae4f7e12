/*
 * Pairs an Interval with a list of events and gives value equality over both.
 */
package com.talnemex.tv.guide.core.data

class IntervalWithEvents<TEvent>(
    val interval: Interval,
    val events: List<TEvent>
) {
    /**
     * Only the intervals are tested; the events play no part in intersection.
     */
    fun isIntersectWith(other: IntervalWithEvents<TEvent>) = interval.isIntersectWith(other.interval)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The star projection is required because type arguments are erased, so instances with
        // different event types can still compare equal.
        if (other !is IntervalWithEvents<*>) return false

        if (interval != other.interval) return false
        if (events != other.events) return false

        return true
    }

    override fun hashCode(): Int {
        var result = interval.hashCode()
        result = 31 * result + events.hashCode()
        return result
    }

    override fun toString(): String {
        return "IntervalWithEvents(interval=$interval, events=$events)"
    }
}
