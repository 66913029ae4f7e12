/*
 * Asks the shared downloads manager to pause the download with this id.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.UseCaseSet

internal class PauseDownloadTask(private val id: String) {

    suspend fun run() = UseCaseSet.downloadsManager.pauseDownload(id)
}
