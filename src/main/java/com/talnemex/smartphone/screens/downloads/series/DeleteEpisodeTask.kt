/*
 * Asks the shared downloads manager to delete the download with this id.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.UseCaseSet

internal class DeleteEpisodeTask(private val id: String) {

    suspend fun run() = UseCaseSet.downloadsManager.deleteDownload(id)
}
