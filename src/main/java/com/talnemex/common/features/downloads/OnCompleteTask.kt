/*
 * Forwards the downloaded content size in bytes to the download manager.
 */
package com.talnemex.common.features.downloads

suspend fun onCompleteTask(contentSizeBytes: Long) {
    DownloadsManager.serviceOnComplete(contentSizeBytes)
}
