/*
 * Passes the service's integer error code on to the download manager.
 */
package com.talnemex.common.features.downloads

suspend fun onErrorTask(what: Int) {
    DownloadsManager.serviceOnError(what)
}
