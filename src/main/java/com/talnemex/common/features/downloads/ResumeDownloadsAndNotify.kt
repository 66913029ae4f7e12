/*
 * Writes state 1 for each id, signalling a change after every write, then asks DownloadsManager to
 * resume a next download.
 */
package com.talnemex.common.features.downloads

internal suspend fun resumeDownloadsAndNotify(ids: List<String>) {
    ids.forEach { id ->
        DownloadsManager.dbDownloads.updateState(id, 1)
        DownloadsManager.onDownloadsChanged()
    }
    // Runs once after the loop, even for an empty list.
    DownloadsManager.resumeNextDownloadIfNeeded()
}
