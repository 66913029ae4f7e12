/*
 * Groups a season's episodes, each paired with its download entry when one exists, into a list
 * item keyed by the season id. The companion factory builds it from a season item and a map of
 * downloads keyed by episode id. Equality, hashing and the text form cover all four fields, as a
 * data class would.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.content.series.items.SeasonItem
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.difflist.WithId

class DownloadsSeason(
    override val id: String,
    val number: Int,
    val episodes: List<DownloadsEpisode>,
    val hasEpisodesToDownload: Boolean
) : WithId {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadsSeason) return false

        if (id != other.id) return false
        if (number != other.number) return false
        // List equality compares the episodes pair by pair, so it relies on the data-class equals
        // of DownloadsEpisode.
        if (episodes != other.episodes) return false
        if (hasEpisodesToDownload != other.hasEpisodesToDownload) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + number
        result = 31 * result + episodes.hashCode()
        result = 31 * result + (if (hasEpisodesToDownload) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "DownloadsSeason(id=$id, number=$number, episodes=$episodes, " +
            "hasEpisodesToDownload=$hasEpisodesToDownload)"
    }

    companion object {
        /**
         * Episodes that are missing from the map, or all of them when the map is null, get no
         * download info; for example, three episodes with two downloadable and one of those two in
         * the map gives hasEpisodesToDownload true.
         */
        fun from(item: SeasonItem, downloads: Map<String, DownloadItem.Episode>?): DownloadsSeason {
            val episodes = item.episodes.map {
                DownloadsEpisode(
                    episode = it.episode,
                    playableInfo = it.playableInfo,
                    progress = it.progress,
                    downloadInfo = downloads?.get(it.id)?.info
                )
            }
            return DownloadsSeason(
                id = item.id,
                number = item.number,
                episodes = episodes,
                // Downloadable episodes that have no download yet
                hasEpisodesToDownload = episodes.any { it.episode.downloadable && it.downloadInfo == null }
            )
        }
    }
}
