/*
 * Checks an episode's download state against the view model's pausable states.
 */
package com.talnemex.smartphone.screens.downloads.series

internal object CanBePausedFilter {

    operator fun invoke(it: DownloadsEpisode) =
        DownloadSeriesViewModel.canBePausedStates.contains(it.downloadInfo?.state)
}
