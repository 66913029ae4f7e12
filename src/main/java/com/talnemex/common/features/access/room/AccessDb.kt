package com.talnemex.common.features.access.room

import androidx.room.RoomDatabase
import com.talnemex.common.features.access.room.dao.AccessDao
import com.talnemex.common.features.access.room.dao.DownloadsDao

/**
 * Exposes the access and downloads DAOs from one Room database.
 */
abstract class AccessDb : RoomDatabase() {
    abstract fun AccessDao(): AccessDao

    abstract fun DownloadsDao(): DownloadsDao
}
