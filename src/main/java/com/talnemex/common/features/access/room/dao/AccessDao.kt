/*
 * Reads and writes access rows keyed by linked item id and user id. The public wrappers take a
 * nullable user id and substitute the same value that clearAndInsertAccess writes for a null
 * userId. That way reads and expiry updates reach rows saved without a user.
 */
package com.talnemex.common.features.access.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.talnemex.common.content.base.AccessItem
import com.talnemex.common.features.access.room.entities.AccessEntity
import java.util.Date

@Dao
interface AccessDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAccesses(entities: List<AccessEntity>): List<Long>

    /**
     * The itemId argument is compared with the userId column, and ids with linkedToItemId.
     */
    @Query("SELECT * FROM accesses_table WHERE linkedToItemId IN (:ids) AND userId == :itemId")
    suspend fun selectByItemIdsInternal(ids: List<String>, itemId: String): List<AccessEntity>

    /**
     * accessId is matched against userId and itemId against linkedToItemId, and only rows matching
     * both get the new expiry.
     */
    @Query("UPDATE accesses_table SET expiresAt = :expireAt WHERE linkedToItemId == :itemId AND userId == :accessId")
    suspend fun updateExpireAtInternal(expireAt: Date, itemId: String, accessId: String)

    @Delete
    suspend fun delete(entity: List<AccessEntity>)

    @Query("DELETE FROM accesses_table WHERE linkedToItemId IN (:ids)")
    suspend fun deleteByIds(ids: List<String>)

    @Query("DELETE FROM accesses_table")
    suspend fun deleteAll()

    /**
     * Replaces every stored access with the given ones.
     */
    @Transaction
    suspend fun clearAndInsertAccess(accesses: Collection<AccessItem>) {
        // Delete and insert run in one transaction, so readers never see the emptied table in
        // between, and a failed insert rolls back the delete.
        deleteAll()
        insertAccesses(accesses.map {
            AccessEntity(
                userId = it.userId ?: "0",
                linkedToItemId = it.resource.id,
                allowed = it.allowed,
                reason = it.reason,
                expiresAt = it.expiresAt,
            )
        })
    }

    // A missing id is stored as "0"
    suspend fun selectByItemIds(ids: List<String>, itemId: String?) =
        selectByItemIdsInternal(ids, itemId ?: "0")

    suspend fun updateExpireAt(expireAt: Date, itemId: String, accessId: String?) =
        updateExpireAtInternal(expireAt, itemId, accessId ?: "0")
}
