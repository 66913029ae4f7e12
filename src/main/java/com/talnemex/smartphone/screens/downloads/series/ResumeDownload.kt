package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.UseCaseSet

/**
 * Delegates directly, with no existence check, unlike renewEpisodeDownload.
 */
internal suspend fun resumeEpisodeDownload(id: String) {
    UseCaseSet.downloadsManager.resumeDownload(id)
}
