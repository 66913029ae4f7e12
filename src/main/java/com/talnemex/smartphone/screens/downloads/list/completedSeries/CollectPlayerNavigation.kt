/*
 * Opens the player for each ContentIdentity the flow emits, and collects only while baseFragment's
 * lifecycle is at least state.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.content.ContentIdentity
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun DownloadsCompletedSeriesFragment.collectPlayerNavigation(
    flow: Flow<ContentIdentity>,
    baseFragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
) {
    // The lifecycle comes from baseFragment, not from the receiver, so the caller chooses which
    // lifecycle gates navigation.
    flow
        .flowWithLifecycle(baseFragment.lifecycle, state)
        .collectLatest { item ->
            navigateToPlayer(item)
        }
}
