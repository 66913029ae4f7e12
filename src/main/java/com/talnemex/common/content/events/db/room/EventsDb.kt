/*
 * A Room database with tables for intervals, events and images; Converters handles fields Room
 * cannot store directly, and the interval DAO is the only accessor declared here.
 */
package com.talnemex.common.content.events.db.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.talnemex.common.content.events.db.room.daos.IntervalDao
import com.talnemex.common.content.events.db.room.entities.EventEntity
import com.talnemex.common.content.events.db.room.entities.ImageEntity
import com.talnemex.common.content.events.db.room.entities.IntervalEntity

/**
 * Room records this version, so changing any of the three entity classes also requires raising it.
 */
@Database(entities = [IntervalEntity::class, EventEntity::class, ImageEntity::class], version = 2, exportSchema = false)
@TypeConverters(Converters::class)
abstract class EventsDb : RoomDatabase() {
    abstract fun IntervalDao(): IntervalDao
}
