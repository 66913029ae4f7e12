/*
 * Room result type that loads one event row together with the image rows whose event_id equals the
 * event's id, then converts the pair into a RawEventItem.
 */
package com.talnemex.common.content.events.db.room.resultData

import androidx.room.Embedded
import androidx.room.Relation
import com.talnemex.common.content.events.db.room.entities.EventEntity
import com.talnemex.common.content.events.db.room.entities.ImageEntity
import com.talnemex.common.content.events.items.RawEventItem

data class EventRecord(
    @Embedded val event: EventEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "event_id",
        entity = ImageEntity::class
    )
    val images: List<ImageEntity>? = null
){
    /**
     * images can be null here and is passed to toEvent as it is.
     */
    fun toRawEventItem(): RawEventItem = event.toEvent(images)
}
