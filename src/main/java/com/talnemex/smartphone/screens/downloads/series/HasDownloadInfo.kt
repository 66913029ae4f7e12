/*
 * Matches episodes that carry download info, whatever its state.
 */
package com.talnemex.smartphone.screens.downloads.series

internal object HasDownloadInfo {

    operator fun invoke(it: DownloadsEpisode) = it.downloadInfo != null
}
