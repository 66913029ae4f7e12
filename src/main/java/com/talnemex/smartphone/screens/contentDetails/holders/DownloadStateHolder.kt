/*
 * Drives a short download-status widget from a DownloadState and a WatchAvailabilityState. update
 * stores both values, shows or hides the root and four status views, and refreshes progress while
 * a download is active. Every click listener set up in init reports the last stored pair to
 * onDownloadClick, so clicks do nothing until update has run once.
 */
package com.talnemex.smartphone.screens.contentDetails.holders

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.downloads.DownloadState
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemVodDownloadShortBinding

class DownloadStateHolder(
    private val containerView: ItemVodDownloadShortBinding,
    private val onDownloadClick: (downloadState: DownloadState, watchAvailabilityState: WatchAvailabilityState) -> Unit
) {
    private val downloadAvailable = containerView.downloadAvailable
    private val downloadCompleted = containerView.downloadCompleted
    private val downloadError = containerView.downloadError
    private val downloadInProgress = containerView.downloadInProgress
    private val progress = containerView.progress
    private val icon = containerView.progressIcon

    /**
     * Both stay null until the first update; the click handler checks both for null and skips the
     * callback while either is missing.
     */
    private var lastState: DownloadState? = null
    private var lastWatchAvailabilityState: WatchAvailabilityState? = null

    init {
        val onClick : () -> Unit = {
            lastState?.let { downloadState ->
                lastWatchAvailabilityState?.let {watchAvailabilityState ->
                    onDownloadClick(downloadState, watchAvailabilityState)
                }
            }
        }

        downloadAvailable.setOnClickListener { onClick() }
        downloadInProgress.setOnClickListener { onClick() }
        downloadCompleted.setOnClickListener { onClick() }
        downloadError.setOnClickListener { onClick() }
        containerView.root.setOnClickListener { onClick() }
    }

    fun update(
        downloadState: DownloadState,
        watchAvailabilityState: WatchAvailabilityState
    ) {
        lastState = downloadState
        lastWatchAvailabilityState = watchAvailabilityState
        val download = downloadState.downloadInfo
        // Download is offered only when the state is available and the content is ready to watch
        // or needs purchase or auth; any other watch state hides the whole widget.
        val availableForDownload = downloadState.available &&
                (watchAvailabilityState is WatchAvailabilityState.ReadyToWatch ||
                        watchAvailabilityState is WatchAvailabilityState.PurchaseRequired ||
                        watchAvailabilityState is WatchAvailabilityState.AuthRequired)
        containerView.rootView.isVisible = availableForDownload
        // The download button shows only before any DownloadInfo exists.
        downloadAvailable.isVisible = download == null && availableForDownload
        downloadInProgress.isVisible =
            download?.isActive() == true && download.state != DownloadInfo.State.ERROR
        downloadCompleted.isVisible = download?.isAvailableToWatch() == true
        // Shown for an expired download, denied access or the ERROR state; with a null download
        // each check is false, so the view hides.
        downloadError.isVisible = download?.isExpired() == true ||
                download?.isAccessGrantedForUser() == false ||
                download?.state == DownloadInfo.State.ERROR

        // Progress is refreshed only while the download is active. When paused, isInvisible hides
        // the bar but keeps its layout space, and the icon switches to the pause drawable.
        if (download?.isActive() == true) {
            val paused = download.state == DownloadInfo.State.PAUSED
            progress.setProgress(download.percentsDownloaded)
            progress.isInvisible = paused
            icon.setImageResource(if (paused) R.drawable.ic_icon_download_pause else R.drawable.ic_icon_downloading)
        }
    }
}
