/*
 * Matches episodes marked downloadable whose id has no entry in the supplied downloads map.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.features.downloads.DownloadItem

internal class DownloadableNotDownloaded(private val downloads: Map<String, DownloadItem.Episode>) {

    operator fun invoke(it: DownloadsEpisode) = it.episode.downloadable && downloads[it.id] == null
}
