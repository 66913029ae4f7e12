/*
 * Room database with the access and download-info tables at schema version 1, with Converters
 * handling dates and images. The two abstract methods return the DAOs that Room generates.
 */
package com.talnemex.common.features.access.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.talnemex.common.features.access.room.dao.AccessDao
import com.talnemex.common.features.access.room.dao.DownloadsDao
import com.talnemex.common.features.access.room.entities.AccessEntity
import com.talnemex.common.features.access.room.entities.DownloadsInfoEntity

@Database(entities = [AccessEntity::class, DownloadsInfoEntity::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AccessDb : RoomDatabase() {
    abstract fun AccessDao(): AccessDao

    abstract fun DownloadsDao(): DownloadsDao
}
