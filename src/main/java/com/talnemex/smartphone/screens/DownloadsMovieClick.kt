/*
 * Converts a click on a downloaded movie into a call with its wrapped DownloadItem, so the
 * callback never sees the DownloadedItem wrapper.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.smartphone.screens.downloads.list.DownloadedItem

internal class DownloadsMovieClick(private val onDownloadItemClick: (DownloadItem) -> Unit)
    : (DownloadedItem.Movie) -> Unit {

    override fun invoke(item: DownloadedItem.Movie) {
        onDownloadItemClick(item.item)
    }
}
