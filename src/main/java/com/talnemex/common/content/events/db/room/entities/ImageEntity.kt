/*
 * Maps an event's images to rows of the eventImage table and back to Image.InternalImage values.
 * Each row points at its parent event through event_id.
 */
package com.talnemex.common.content.events.db.room.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.talnemex.common.content.images.Image

@Entity(
    tableName = "eventImage",
    indices = [Index("event_id")],
    foreignKeys = [
        ForeignKey(
            entity = EventEntity::class,
            parentColumns = ["id"],
            childColumns = ["event_id"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class ImageEntity(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    val event_id: Long,
    val type: String,
    val url: String,
    val originalWidth: Int,
    val originalHeight: Int
) {
    fun toInternalImage() = Image.InternalImage(type, url, originalWidth, originalHeight)


    companion object {
        // The id is always null, so each stored image gets a fresh generated key; the event id
        // comes from the caller, not from the image.
        fun fromInternalImage(image: Image.InternalImage, eventId: Long) = ImageEntity(
            null,
            eventId,
            image.type,
            image.url,
            image.originalWidth,
            image.originalHeight
        )
    }
}
