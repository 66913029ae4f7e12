/*
 * Removes one download from the service and database, and stops all downloads first if that
 * download is the one currently loading.
 */
package com.talnemex.common.features.downloads

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.deleteDownloadAndResume(id: String) {
    val stopDownloads = DownloadsManager.loadingItem?.id == id
    if (stopDownloads) {
        DownloadsManager.stopAllDownloads()
    }
    DownloadsManager.service.removeDownload(id)
    DownloadsManager.dbDownloads.deleteById(id)
    DownloadsManager.onDownloadsChanged()
    // Runs even when nothing was stopped above.
    DownloadsManager.resumeNextDownloadIfNeeded()
}
