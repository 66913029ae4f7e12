/*
 * Saves a download's watched position as Long, then signals that downloads changed.
 */
package com.talnemex.common.features.downloads

suspend fun handleWatchCompleted(id: String, watchProgressMs: Int) {
    DownloadsManager.dbDownloads.updateWatchedMs(id, watchProgressMs.toLong())
    DownloadsManager.onDownloadsChanged()
}
