/*
 * Builds one episode database file in the app cache directory on first access and shares its DAO.
 */
package com.talnemex.common.cache

import androidx.room.Room

import com.talnemex.common.TvApplication

object EpisodesDbManager {

    private val context = TvApplication.instance

    /**
     * A schema version change drops and rebuilds the tables instead of migrating them.
     */
    val episodesDb = Room.databaseBuilder(
        context,
        EpisodesDatabase::class.java,
        context.cacheDir.toString() + "/episodes_database"
    ).fallbackToDestructiveMigration().build().EpisodesDao()
}
