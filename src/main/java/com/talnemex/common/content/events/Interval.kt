package com.talnemex.common.content.events

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.Date

/** A closed time interval [start, end]. */
@Parcelize
data class Interval(val start: Date, val end: Date) : Parcelable {

    constructor(start: Long, end: Long) : this(Date(start), Date(end))

    fun midTime() = Date(start.time + (end.time - start.time) / 2)

    fun containsTime(time: Long) = time in start.time..end.time

    fun containsTime(time: Date) = containsTime(time.time)

    fun isIntersectWith(other: Interval) = start <= other.end && other.start <= end
}
