/*
 * Extends the expiration time of one episode's download; if getDownload returns null, nothing is
 * refreshed.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.UseCaseSet

internal suspend fun renewEpisodeDownload(id: String) {
    UseCaseSet.downloadsManager.getDownload(id)?.let { item ->
        UseCaseSet.downloadsManager.refreshExpirationTimeFor(item)
    }
}
