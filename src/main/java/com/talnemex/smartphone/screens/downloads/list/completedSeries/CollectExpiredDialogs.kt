/*
 * Shows the expired dialog for each DownloadItem the flow emits, and collects only while
 * baseFragment's lifecycle is at least state.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun DownloadsCompletedSeriesFragment.collectExpiredDialogs(
    flow: Flow<DownloadItem>,
    baseFragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
) {
    // collectLatest cancels a handler that is still suspended when a newer item arrives, so only
    // the newest item's dialog call runs to completion.
    flow
        .flowWithLifecycle(baseFragment.lifecycle, state)
        .collectLatest { item ->
            showExpiredDialogFor(item)
        }
}
