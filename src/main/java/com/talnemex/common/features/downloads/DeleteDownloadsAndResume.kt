/*
 * Deletes several downloads from the service and database, and stops all downloads first if any id
 * is the loading item, then notifies listeners.
 */
package com.talnemex.common.features.downloads

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.deleteDownloadsAndResume(
    ids: List<String>,
    doAfterDelete: (() -> Unit)?
) {
    val stopDownloads = ids.any { it == DownloadsManager.loadingItem?.id }
    if (stopDownloads) {
        DownloadsManager.stopAllDownloads()
    }
    ids.forEach {
        DownloadsManager.service.removeDownload(it)
        DownloadsManager.dbDownloads.deleteById(it)
    }
    doAfterDelete?.invoke()
    DownloadsManager.onDownloadsChanged()
    // Resumes only when the loading item was stopped above.
    if (stopDownloads) {
        DownloadsManager.resumeNextDownloadIfNeeded()
    }
}
