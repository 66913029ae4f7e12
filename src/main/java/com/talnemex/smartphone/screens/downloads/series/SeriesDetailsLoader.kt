/*
 * Streams series details for the model's series id from the repository into the view model.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.RepoSet
import com.talnemex.common.content.ContentIdentity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class SeriesDetailsLoader(private val model: DownloadSeriesViewModel) {

    suspend fun CoroutineScope.load() {
        RepoSet.series
            .getFlow(
                ContentIdentity.series(model.seriesId),
                true
            )
            .collectLatest(SeriesDetailsCollector(model)::invoke)
    }
}
