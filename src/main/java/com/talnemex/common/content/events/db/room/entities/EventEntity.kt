/*
 * Maps events between the domain RawEventItem and the Room event table, where each row belongs to
 * one interval row and is deleted or re-keyed with it through the cascading foreign key.
 * fromRawEvent keeps only the preview's updateInterval and leaves the images to separate
 * ImageEntity rows; toEvent rebuilds the preview from those rows and that column. The database
 * assigns id, while serverId keeps the event's own id.
 */
package com.talnemex.common.content.events.db.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import com.talnemex.common.content.base.RatingItem
import com.talnemex.common.content.events.items.RawEventItem
import com.talnemex.common.content.images.Image
import java.util.Date

@Entity(
    tableName = "event",
    foreignKeys = [
        ForeignKey(
            entity = IntervalEntity::class,
            parentColumns = ["id"],
            childColumns = ["interval_id"],
            onUpdate = ForeignKey.CASCADE,
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class EventEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,

    @ColumnInfo(index = true)
    val interval_id: Long,

    val serverId: String,
    val name: String,
    val subtitle: String?,
    val startAt: Date,
    val endAt: Date,
    val updateInterval: Int?,
    val descriptionHtml: String,
    val channelId: String,
    val programId: String,
    val ratingItem: RatingItem?,
    val isCatchupBlackout: Boolean,
    val competitionId: String?,
    val seasonNumber: String?,
    val episodeNumber: String?,
) {
    /**
     * A null images list gives a null preview, but an empty list gives a preview with no images;
     * updateInterval is restored only when images is non-null.
     */
    fun toEvent(images: List<ImageEntity>?) = RawEventItem(
        id = serverId,
        name = name,
        subtitle = subtitle,
        startAt = startAt,
        endAt = endAt,
        preview = images?.let {
            Image(
                images = it.map { it.toInternalImage() },
                updateInterval = updateInterval
            )
        },
        descriptionHtml = descriptionHtml,
        channelId = channelId,
        programId = programId,
        ratingItem = ratingItem,
        isCatchupBlackout = isCatchupBlackout,
        competitionId = competitionId,
        seasonNumber = seasonNumber,
        episodeNumber = episodeNumber,
    )

    companion object {
        // With id null, autoGenerate assigns a new key on insert, so saving the same event under
        // two intervals produces two separate rows.
        fun fromRawEvent(event: RawEventItem, intervalId: Long) = EventEntity(
            id = null,
            interval_id = intervalId,
            serverId = event.id,
            name = event.name,
            subtitle = event.subtitle,
            startAt = event.startAt,
            endAt = event.endAt,
            updateInterval = event.preview?.updateInterval,
            descriptionHtml = event.descriptionHtml,
            channelId = event.channelId,
            programId = event.programId,
            ratingItem = event.ratingItem,
            isCatchupBlackout = event.isCatchupBlackout,
            competitionId = event.competitionId,
            seasonNumber = event.seasonNumber,
            episodeNumber = event.episodeNumber,
        )
    }
}
