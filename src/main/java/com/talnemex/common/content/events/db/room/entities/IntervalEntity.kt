/*
 * Stores one time interval per row for a channel, along with when it was requested, and converts
 * it to a plain Interval.
 */
package com.talnemex.common.content.events.db.room.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.talnemex.tv.guide.core.data.Interval
import java.util.Date

@Entity(
    tableName = "interval",
    indices = [Index("channelId")]
)
data class IntervalEntity(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    val channelId: String,
    val startAt: Date,
    val endAt: Date,
    val requestDate: Date
) {
    /**
     * Only startAt and endAt carry over; channelId, requestDate and id are dropped.
     */
    fun toInterval() = Interval(startAt, endAt)
}
