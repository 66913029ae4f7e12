/*
 * Room result type that pairs interval columns with the events whose interval_id equals this id.
 * Each event comes with its images through EventRecord, and toIntervalWithEvents builds the core
 * IntervalWithEvents model from the whole result.
 */
package com.talnemex.common.content.events.db.room.resultData

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey
import androidx.room.Relation
import com.talnemex.common.content.events.db.room.entities.EventEntity
import com.talnemex.common.content.events.items.RawEventItem
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import java.util.Date

data class IntervalWithEventsResult(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(index = true) val channelId: String? = "",
    val startAt: Date? = null,
    val endAt: Date? = null,
    @Relation(
        parentColumn = "id",
        entityColumn = "interval_id",
        entity = EventEntity::class
    )
    val events: List<EventRecord>
) {
    fun toIntervalWithEvents(): IntervalWithEvents<RawEventItem>? {
        // Returns null rather than building an Interval when either bound is missing.
        if (startAt == null || endAt == null || events == null) return null
        return IntervalWithEvents(
            Interval(startAt, endAt),
            events.map { it.toRawEventItem() }
        )
    }
}
