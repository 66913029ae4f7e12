/*
 * Shows the expired-or-cannot-connect dialog on the completed-series fragment for each
 * DownloadItem the flow emits, but only while baseFragment's lifecycle is at least the given
 * state.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun DownloadsCompletedSeriesFragment.collectExpiredAndCannotConnectDialogs(
    flow: Flow<DownloadItem>,
    baseFragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
) {
    // Collection stops when the lifecycle falls below state and starts again when it returns to
    // it.
    flow
        .flowWithLifecycle(baseFragment.lifecycle, state)
        .collectLatest { item ->
            showExpiredAndCannotConnectDialogFor(item)
        }
}
