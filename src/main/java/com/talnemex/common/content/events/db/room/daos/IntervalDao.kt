/*
 * Caches each channel's events in time intervals: an interval row records the range it covers and
 * when it was requested, and events and their images point back to it. saveEvents is the only
 * write path and runs as one transaction. Every time lookup uses the same rule, startAt <= time <
 * endAt, so a time equal to an interval's end falls outside that interval.
 */
package com.talnemex.common.content.events.db.room.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.talnemex.common.content.events.db.room.entities.EventEntity
import com.talnemex.common.content.events.db.room.entities.ImageEntity
import com.talnemex.common.content.events.db.room.entities.IntervalEntity
import com.talnemex.common.content.events.db.room.resultData.IntervalWithEventsResult
import com.talnemex.common.content.events.items.RawEventItem
import com.talnemex.tv.guide.core.data.Interval
import java.util.Date
import kotlinx.coroutines.flow.Flow

@Dao
interface IntervalDao
{
    @Insert(onConflict = OnConflictStrategy.FAIL)
    suspend fun insertInterval(value: IntervalEntity): Long

    @Query("SELECT DISTINCT channelId FROM interval")
    fun allChannels(): Flow<List<String>>

    // Removes only intervals that contain the given time; their event rows go with them through
    // the cascading foreign key on EventEntity.
    @Query("DELETE FROM interval WHERE channelId = :channelId AND startAt <= :time AND endAt > :time")
    suspend fun deleteInterval(channelId: String, time: Date)

    @Query("SELECT * from interval WHERE channelId = :channelId")
    suspend fun getLoadedIntervals(channelId: String): List<IntervalEntity>

    @Insert(onConflict = OnConflictStrategy.FAIL)
    suspend fun insertEvent(value: EventEntity): Long

    @Insert(onConflict = OnConflictStrategy.FAIL)
    suspend fun insertImages(values: List<ImageEntity>)

    // Replaces the stored interval around the given interval's middle with a new one,
    // then stores its events and their preview images.
    @Transaction
    suspend fun saveEvents(
        channelId: String,
        interval: Interval,
        events: List<RawEventItem>
    ) {
        // Only a stored interval containing the new range's middle is replaced, so an old interval
        // that overlaps the new one without covering that time stays.
        deleteInterval(channelId, interval.midTime())
        val newIntervalId = insertInterval(
            IntervalEntity(
                channelId = channelId,
                startAt = interval.start,
                endAt = interval.end,
                requestDate = Date(),
            )
        )
        // Each event is inserted first so that its generated row id can be the owning key of its
        // images; events without a preview store no images.
        events
            .map { event ->
                val id = insertEvent(EventEntity.fromRawEvent(event, newIntervalId))
                id to event.preview
            }.forEach { (id, preview) ->
                if (preview != null) {
                    insertImages(
                        preview.images.map { ImageEntity.fromInternalImage(it, id) }
                    )
                }
            }
    }

    @Transaction
    @Query("SELECT * FROM interval WHERE channelId = :channelId AND startAt <= :time AND endAt > :time")
    suspend fun getChannelEventsAroundTime(
        channelId: String,
        time: Date
    ): IntervalWithEventsResult?

    @Query("SELECT COUNT(*) FROM interval WHERE channelId = :channelId AND startAt <= :time AND endAt > :time")
    suspend fun countIntervalsAroundTime(channelId: String, time: Date): Int

    // MIN picks the oldest request among the matching intervals; the result is null when no
    // interval covers the date.
    @Query("SELECT MIN(requestDate) from interval WHERE channelId = :channelId AND startAt <= :date AND endAt > :date")
    suspend fun requestDate(channelId: String, date: Date): Date?

    @Query("SELECT DISTINCT channelId from interval WHERE channelId in (:channelIds) AND startAt <= :time AND endAt > :time")
    fun getChannelsWithEventsAroundTime(channelIds: List<String>, time: Date): Flow<List<String>>
}
