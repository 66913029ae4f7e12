package com.talnemex.common.features.access.room.dao

import com.talnemex.common.features.access.room.entities.AccessEntity
import java.util.Date

interface AccessDao {

    suspend fun insertAccesses(entities: List<AccessEntity>): List<Long>

    suspend fun selectByItemIdsInternal(ids: List<String>, itemId: String): List<AccessEntity>

    suspend fun updateExpireAtInternal(expireAt: Date, itemId: String, accessId: String)

    suspend fun delete(entity: List<AccessEntity>)

    suspend fun deleteByIds(ids: List<String>)

    // A missing id is stored as "0"
    suspend fun selectByItemIds(ids: List<String>, itemId: String?) =
        selectByItemIdsInternal(ids, itemId ?: "0")

    /**
     * Uses the same "0" default as selectByItemIds, so a null accessId matches rows stored with
     * "0".
     */
    suspend fun updateExpireAt(expireAt: Date, itemId: String, accessId: String?) =
        updateExpireAtInternal(expireAt, itemId, accessId ?: "0")
}
