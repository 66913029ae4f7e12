/*
 * Passes the service's percent progress on to the download manager.
 */
package com.talnemex.common.features.downloads

suspend fun onProgressTask(percent: Int) {
    DownloadsManager.serviceOnProgress(percent)
}
