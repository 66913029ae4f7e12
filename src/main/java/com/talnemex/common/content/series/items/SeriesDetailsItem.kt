/*
 * Holds a series' seasons and base info, built from a SeriesDetailsDto by fromDto. Episodes,
 * downloadability and the resume target are derived lazily, once per instance.
 * copyWithEpisodesProgresses returns a new instance carrying progress and the favorite flag, so
 * derived values recompute on that copy.
 */
package com.talnemex.common.content.series.items

import android.os.Parcelable

import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.base.BaseVodInfo
import com.talnemex.common.content.base.WithPlayableContentInfo
import com.talnemex.common.content.series.dtos.SeriesDetailsDto
import com.talnemex.common.features.downloads.ContentDetails
import kotlinx.parcelize.Parcelize

@Parcelize
data class SeriesDetailsItem(
    val seasons: List<SeasonItem>,
    val info: BaseVodInfo,
    val shouldShowSeasonsTabsView: Boolean,
    val isFavorite: Boolean? = null,
    val nextEpisodeId: String?,
) : ContentDetails, WithPlayableContentInfo, Parcelable {

    override val id: String = info.id
    override val slug: String = info.slug
    override val contentName: String get() = info.name

    // Episode to resume from, falling back to the first episode of the series
    override val playableInfo: PlayableContentInfo? by lazy {
        (episodes.firstOrNull { it.id == nextEpisodeId } ?: episodes.firstOrNull())?.playableInfo
    }

    val isDownloadable: Boolean by lazy {
        seasons.any { season -> season.episodes.any { it.episode.downloadable } }
    }

    val episodes: List<EpisodeInSeriesItem> by lazy {
        seasons.flatMap { it.episodes }
    }

    fun hasEpisode(id: String) = seasons.any { season -> season.episodes.any { it.id == id } }

    fun copyWithEpisodesProgresses(
        progresses: Map<String, Int>,
        favorite: Boolean? = isFavorite,
    ): SeriesDetailsItem =
        copy(
            seasons = seasons.map { season ->
                season.copy(episodes = season.episodes.map {
                    // Episodes absent from progresses reset to 0 rather than keeping old values;
                    // {"e1" to 40} gives e1 40 and every other episode 0.
                    it.copy(watchedPercents = progresses[it.id] ?: 0)
                })
            },
            isFavorite = favorite
        )

    companion object {
        // Tabs show only with headers requested and two or more seasons; nextEpisodeId starts
        // null, so playableInfo falls back to the first episode.
        fun fromDto(dto: SeriesDetailsDto) = SeriesDetailsItem(
            info = BaseVodInfo.fromSeriesDto(dto),
            seasons = dto.seasons.map { SeasonItem.fromDto(it, dto) },
            shouldShowSeasonsTabsView = dto.showSeasonHeaders && dto.seasons.size > 1,
            nextEpisodeId = null,
        )
    }
}
