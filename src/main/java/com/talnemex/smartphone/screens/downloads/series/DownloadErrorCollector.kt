/*
 * Lets a flow of download errors be collected straight into the view model: each emitted error
 * goes to showDownloadError.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.offline.DownloadErrorType

import kotlinx.coroutines.flow.FlowCollector

internal class DownloadErrorCollector(
    private val model: DownloadSeriesViewModel,
) : FlowCollector<DownloadErrorType> {
    override suspend fun emit(value: DownloadErrorType) {
        model.showDownloadError(value)
    }
}
