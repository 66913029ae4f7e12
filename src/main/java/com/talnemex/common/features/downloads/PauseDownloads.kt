/*
 * Marks each listed download paused, notifying after every update, then advances the queue.
 */
package com.talnemex.common.features.downloads

internal suspend fun pauseDownloads(ids: List<String>) {
    ids.forEach {
        // state code stored for a paused download
        DownloadsManager.dbDownloads.updateState(it, 3)
        DownloadsManager.onDownloadsChanged()
    }
    val loadingItem = DownloadsManager.loadingItem
    // When nothing is loading, the id is null, so the queue is not advanced.
    if (ids.contains(loadingItem?.id)) {
        DownloadsManager.resumeNextDownload()
    }
}
