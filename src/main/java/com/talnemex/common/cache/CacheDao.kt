/*
 * Room DAO for the cache table, whose rows are keyed by id and type; updates and deletes return
 * the count of rows affected, so zero means nothing matched.
 */
package com.talnemex.common.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CacheDao {
    /**
     * REPLACE removes any row with the same id and type before inserting, so a put overwrites the
     * old entry.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(cache: CacheEntity): Long

    @Query("UPDATE cache SET timeMs = :timeMs WHERE id = :id and type = :type")
    suspend fun update(id: String, type: String, timeMs: Long): Int

    @Query("UPDATE cache SET timeMs = :timeMs, tag = :tag WHERE id = :id and type = :type")
    suspend fun update(id: String, type: String, timeMs: Long, tag: String?): Int

    @Query("DELETE FROM cache WHERE type = :type")
    suspend fun clear(type: String): Int

    @Query("DELETE FROM cache WHERE timeMs < :beforeMs")
    suspend fun clearOldItems(beforeMs: Long): Int

    @Query("Select * from cache where type = :type and id = :id")
    suspend fun getItem(id: String, type: String): CacheEntity?
}
