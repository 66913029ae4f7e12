/*
 * Shows the Wi-Fi-unavailable notice through the completed-series fragment's dialog helper, using
 * that fragment's resources, each time this Unit flow emits. Emissions are collected only while
 * the given fragment's lifecycle is at least minActiveState.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.helpers.notifyIfWiFiUnavailable
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun Flow<Unit>.collectWiFiUnavailable(fragment: MvvmBaseFragment<*, *>, minActiveState: Lifecycle.State, completedSeriesFragment: DownloadsCompletedSeriesFragment) {
    this.flowWithLifecycle(fragment.lifecycle, minActiveState)
        .collectLatest {
            completedSeriesFragment.dialogHelper.notifyIfWiFiUnavailable(completedSeriesFragment.resources)
        }
}
