/*
 * Checks an episode's download state against the view model's resumable states.
 */
package com.talnemex.smartphone.screens.downloads.series

internal object CanBeResumedFilter {

    operator fun invoke(it: DownloadsEpisode) =
        DownloadSeriesViewModel.canBeResumedStates.contains(it.downloadInfo?.state)
}
