/*
 * Room row for the cache table: a serialized item stored under the composite key of id and type,
 * with its save time and optional tag.
 */
package com.talnemex.common.cache

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(
    tableName = "cache",
    primaryKeys = ["id", "type"]
)
class CacheEntity(
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "type")
    val type: String,
    @ColumnInfo(name = "timeMs")
    val timeMs: Long,
    @ColumnInfo(name = "tag")
    val tag: String?,
    @ColumnInfo(name = "item")
    val item: ByteArray
) {
    /**
     * Compares item by content because ByteArray equality is by reference; all five fields must
     * match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as CacheEntity

        if (id != other.id) return false
        if (type != other.type) return false
        if (timeMs != other.timeMs) return false
        if (tag != other.tag) return false
        if (!item.contentEquals(other.item)) return false

        return true
    }

    /**
     * Combines the same fields as equals, hashing item by content, so equal entities hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + timeMs.hashCode()
        result = 31 * result + (tag?.hashCode() ?: 0)
        result = 31 * result + item.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "CacheEntity(id=$id, type=$type, timeMs=$timeMs, tag=$tag, item=${item.contentToString()})"
    }
}
