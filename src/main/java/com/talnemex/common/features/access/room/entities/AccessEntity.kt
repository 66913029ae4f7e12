/*
 * Stores one access grant per item and user in a Room table and converts it both ways:
 * fromAccessDto builds a row from a server DTO, and toAccessItem turns a stored row back into the
 * domain AccessItem. The unique index on linkedToItemId and userId lets the table hold at most one
 * row for each pair.
 */
package com.talnemex.common.features.access.room.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.talnemex.common.content.base.AccessItem
import com.talnemex.common.content.base.ItemWithId
import com.talnemex.common.content.base.dtos.AccessDto
import com.talnemex.libcommonutils.time.DateFormatHelper
import java.util.Date

@Entity(tableName = "accesses_table", indices = [Index(value = ["linkedToItemId", "userId"], unique = true)])
class AccessEntity(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    val userId: String,
    val linkedToItemId: String,
    val allowed: Boolean,
    val reason: AccessItem.ReasonType,
    val expiresAt: Date?,
) {
    /**
     * Drops the database id and wraps the item id in ItemWithId, so callers get only the domain
     * view.
     */
    fun toAccessItem(): AccessItem =
        AccessItem(allowed, reason, ItemWithId(linkedToItemId), expiresAt, userId)

    /**
     * Compares id too, so an entity that has not been inserted yet (id null) never equals its
     * stored copy.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccessEntity) return false

        if (id != other.id) return false
        if (userId != other.userId) return false
        if (linkedToItemId != other.linkedToItemId) return false
        if (allowed != other.allowed) return false
        if (reason != other.reason) return false
        if (expiresAt != other.expiresAt) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + linkedToItemId.hashCode()
        result = 31 * result + (if (allowed) 1 else 0)
        result = 31 * result + reason.hashCode()
        result = 31 * result + (expiresAt?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AccessEntity(id=$id, userId=$userId, linkedToItemId=$linkedToItemId, allowed=$allowed, reason=$reason, expiresAt=$expiresAt)"
    }

    companion object {
        /**
         * A null userId is stored as "0". An absent reason, or one whose key matches no
         * ReasonType, becomes UNKNOWN, and expiresAt is parsed only when present.
         */
        fun fromAccessDto(dto: AccessDto, userId: String?) = AccessEntity(
            userId = userId ?: "0",
            linkedToItemId = dto.resource.id,
            allowed = dto.allowed,
            expiresAt = dto.expiresAt?.let { DateFormatHelper.parseDateString(it) },
            reason = dto.reason?.let { reason -> AccessItem.ReasonType.values().find { it.key == reason } }
                ?: AccessItem.ReasonType.UNKNOWN,
        )
    }
}
