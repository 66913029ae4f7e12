/*
 * Maps a downloads-screen episode wrapper to its underlying episode item.
 */
package com.talnemex.smartphone.screens.downloads.series

internal object EpisodeSelector {

    operator fun invoke(it: DownloadsEpisode) = it.episode
}
