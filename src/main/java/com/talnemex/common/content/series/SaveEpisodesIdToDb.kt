/*
 * Records which episodes belong to a series in the local episodes database.
 */
package com.talnemex.common.content.series

import com.talnemex.common.cache.EpisodeEntity
import com.talnemex.common.cache.EpisodesDbManager
import com.talnemex.common.content.series.items.SeriesDetailsItem
import com.talnemex.utils.Log

internal suspend fun saveEpisodesIdToDb(item: SeriesDetailsItem) {
    runCatching {
        // Any insert failure is logged and swallowed, so callers never see it.
        EpisodesDbManager.episodesDb.insert(
            item.episodes.map { EpisodeEntity(it.id, item.id) }
        )
    }.onFailure { error ->
        Log.e(error) { "Failed to put episodes: ${error.message}" }
    }
}
