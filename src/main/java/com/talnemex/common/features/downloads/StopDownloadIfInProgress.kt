/*
 * Writes state 1 for a loading item's stored download and signals a change, but only while its
 * recorded state is IN_PROGRESS.
 */
package com.talnemex.common.features.downloads

import com.talnemex.common.offline.DownloadInfo

internal suspend fun stopDownloadIfInProgress(loadingItem: DownloadsManager.LoadingItem) {
    // A missing item or info gives null, which fails the comparison, so nothing is written.
    if (DownloadsManager.getDownloadItem(loadingItem.id)?.info?.state == DownloadInfo.State.IN_PROGRESS) {
        DownloadsManager.dbDownloads.updateState(loadingItem.id, 1)
        DownloadsManager.onDownloadsChanged()
    }
}
