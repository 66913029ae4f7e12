/*
 * Renders each completed-series state on the given fragment, collecting only while the receiver's
 * lifecycle is at least activeState, which defaults to STARTED.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun MvvmBaseFragment<*, *>.collectCompletedSeriesState(
    flow: Flow<DownloadsCompletedSeriesState>,
    fragment: DownloadsCompletedSeriesFragment,
    activeState: Lifecycle.State = Lifecycle.State.STARTED
) {
    flow
        .flowWithLifecycle(lifecycle, activeState)
        .collectLatest { fragment.renderState(it) }
}
