/*
 * Room database holding only episode rows, at schema version 1, exposing their DAO.
 */
package com.talnemex.common.cache

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [EpisodeEntity::class], version = 1)
abstract class EpisodesDatabase : RoomDatabase() {
    abstract fun EpisodesDao(): EpisodesDao
}
