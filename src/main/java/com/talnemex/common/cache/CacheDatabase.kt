/*
 * Room database, version 1, holding only the cache table and exposing its DAO.
 */
package com.talnemex.common.cache

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [CacheEntity::class],
    version = 1
)
internal abstract class CacheDatabase : RoomDatabase() {
    abstract fun CacheDao(): CacheDao
}
