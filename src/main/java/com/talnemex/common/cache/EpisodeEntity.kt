/*
 * Room table row linking an episode id to its series id.
 */
package com.talnemex.common.cache

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class EpisodeEntity(
    @PrimaryKey(autoGenerate = false) val id: String,
    val seriesId: String
)
