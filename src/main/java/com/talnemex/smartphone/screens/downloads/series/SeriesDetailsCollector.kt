/*
 * Receives each series details emission and stores it in the view model's seriesDetails holder,
 * replacing the previous value.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.content.series.items.SeriesDetailsItem

internal class SeriesDetailsCollector(private val model: DownloadSeriesViewModel) {

    suspend operator fun invoke(details: SeriesDetailsItem) {
        model.seriesDetails.value = details
    }
}
