/*
 * Forwards each pair of download item and content identity from this flow to the completed-series
 * fragment's unavailable-for-user display. Pairs are collected only while the given fragment's
 * lifecycle is at least minActiveState.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun Flow<Pair<DownloadItem, ContentIdentity>>.collectUnavailableForUser(fragment: MvvmBaseFragment<*, *>, minActiveState: Lifecycle.State, completedSeriesFragment: DownloadsCompletedSeriesFragment) {
    // flowWithLifecycle cancels upstream collection when the lifecycle falls below minActiveState
    // and restarts it on return, and the call suspends until the flow ends.
    this.flowWithLifecycle(fragment.lifecycle, minActiveState)
        .collectLatest { (downloadItem, item) ->
            completedSeriesFragment.showUnavailableForUser(downloadItem, item)
        }
}
