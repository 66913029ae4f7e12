/*
 * Triggers the fragment's updateDownload action and returns its result.
 */
package com.talnemex.smartphone.screens.contentDetails

private suspend fun VodContentDetailsFragment<*, *>.updateDownloadsFrom(item: Map<*, *>) =
    updateDownload.invoke()
