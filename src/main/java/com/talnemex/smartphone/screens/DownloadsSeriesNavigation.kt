/*
 * Opens the completed-series downloads screen for a downloaded series by navigating the router's
 * main nav controller to destinationDownloadsCompletedSeriesFragment.
 */
package com.talnemex.smartphone.screens

import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.downloads.list.DownloadedItem
import com.talnemex.smartphone.screens.downloads.list.completedSeries.DownloadsCompletedSeriesFragmentArgs
import com.talnemex.smartphone.screens.main.Router

internal class DownloadsSeriesNavigation(private val router: Router)
    : (DownloadedItem.Series) -> Unit {

    override fun invoke(item: DownloadedItem.Series) {
        // Only the series id reaches the destination, carried in the generated arguments bundle.
        router.mainNavController.navigate(
            R.id.destinationDownloadsCompletedSeriesFragment,
            DownloadsCompletedSeriesFragmentArgs(item.id).toBundle()
        )
    }
}
