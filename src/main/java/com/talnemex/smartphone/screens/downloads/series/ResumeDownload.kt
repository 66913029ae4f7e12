package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.UseCaseSet

/**
 * Delegates directly, with no existence check, unlike renewDownload.
 */
internal suspend fun resumeDownload(id: String) {
    UseCaseSet.downloadsManager.resumeDownload(id)
}
