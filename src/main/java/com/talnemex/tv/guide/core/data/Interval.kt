package com.talnemex.tv.guide.core.data

import android.os.Parcelable
import java.util.Date
import kotlinx.parcelize.Parcelize

/**
 * A time window from [start] to [end]; the end is not part of it.
 */
@Parcelize
data class Interval(
    val start: Date,
    val end: Date,
) : Parcelable {
    constructor(start: Long, end: Long) : this(Date(start), Date(end))

    fun isIntersectWith(other: Interval) = start < other.end && other.start < end

    fun containsTime(time: Long) = time >= start.time && time < end.time

    fun containsTime(time: Date) = containsTime(time.time)

    fun midTime() = Date(start.time + (end.time - start.time) / 2)
}
