/*
 * Room access to episode rows: lookup by id, and batch insert where a row with an existing id
 * replaces the old one.
 */
package com.talnemex.common.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface EpisodesDao {

    /**
     * Returns null when no row has this id.
     */
    @Query("select * from EpisodeEntity where id == :id")
    suspend fun get(id: String): EpisodeEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(episodes: List<EpisodeEntity>)
}
