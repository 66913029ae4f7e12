/*
 * Adapts the fragment's onDownloadClick to a two-argument function type, passing the download
 * state and watch availability on unchanged so that it can serve as a click callback.
 */
package com.talnemex.smartphone.screens.contentDetails

import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.downloads.DownloadState

private class VodContentDetailsDownloadClick(
    private val fragment: VodContentDetailsFragment<*, *>
) : (DownloadState, WatchAvailabilityState) -> Unit {

    override fun invoke(
        downloadState: DownloadState,
        availability: WatchAvailabilityState
    ) {
        fragment.onDownloadClick(downloadState, availability)
    }
}
