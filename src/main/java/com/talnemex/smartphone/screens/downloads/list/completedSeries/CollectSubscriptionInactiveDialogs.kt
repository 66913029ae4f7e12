/*
 * Shows the subscription-inactive dialog for each DownloadItem the flow emits, and collects only
 * while baseFragment's lifecycle is at least state.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun DownloadsCompletedSeriesFragment.collectSubscriptionInactiveDialogs(
    flow: Flow<DownloadItem>,
    baseFragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
) {
    // This call suspends until the flow completes or the calling coroutine is cancelled, so any
    // code after it in the same coroutine waits.
    flow
        .flowWithLifecycle(baseFragment.lifecycle, state)
        .collectLatest { item ->
            showSubscriptionInactiveDialog(item)
        }
}
