/*
 * Runs ExoPlayer downloads in a foreground service and drives one download session at a time
 * through companion state shared by all callers. A caller sets a DownloadListener, then calls
 * setDataSourceAndPrepareAsync, which builds a MediaItem, with Widevine configuration when a
 * license token is given, and prepares a DownloadHelper. When preparation finishes, the video and
 * audio tracks are collected and the listener receives onPrepared. startDownload then selects
 * tracks, may fetch an offline license, and sends add or resume commands to the service. A
 * coroutine reports progress every two seconds while anything downloads, and release() resets the
 * session.
 */
package com.talnemex.exo.player

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.media.MediaPlayer
import androidx.core.app.NotificationCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.OfflineLicenseHelper
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.util.Util
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libcommonutils.notifications.NotificationsHelper
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo
import com.talnemex.libtvmediaplayer.MediaStorageUtils.DownloadListener
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.io.IOException
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The library arguments are notification id 888, a 1000 ms update interval, channel id
 * download_channel, the channel name resource, and 0 for no channel description.
 */
class ExoDownloadService : DownloadService(888, 1000L, "download_channel", R.string.exo_download_notification_channel_name, 0) {

    /**
     * The service asks for the manager when it starts; this goes through
     * ExoDownloadManager.create, which replaces the shared manager and attaches the companion
     * listener.
     */
    override fun getDownloadManager(): DownloadManager = ExoDownloadManager.create(downloadManagerListener)

    override fun getScheduler(): Scheduler? {
        // PlatformScheduler is built on JobScheduler, which exists from API 21; below that, no
        // scheduler is returned, so the service is not restarted when requirements become met.
        return if (Util.SDK_INT >= 21) {
            PlatformScheduler(this, 1)
        } else null
    }

    /**
     * The builder is shared with setDataSourceAndPrepareAsync, so changes made here persist into
     * the session's later notifications.
     */
    override fun getForegroundNotification(downloads: MutableList<Download>, notMetRequirements: Int): Notification {
        val notification = getNotification()
        // Progress comes only from the download whose id equals downloadId; if none matches, the
        // branch below shows an indeterminate bar.
        val progress = downloads.firstOrNull { it.request.id == downloadId }?.percentDownloaded?.exoPercentToInt()
        if (progress != null) {
            notification.setProgress(100, progress, false)
        } else {
            notification.setProgress(100, 0, true)
            notification.setContentTitle("")
        }

        return notification.build()
    }

    companion object {
        private val context by lazy { ApplicationBase.getInstance().applicationContext }
        /**
         * Holds the tracks from the last successful preparation; startDownload matches the
         * requested track against this list.
         */
        private var currentTracks: List<ExoTrack> = emptyList()

        /**
         * Identifies the active session; it is compared with request ids for completion callbacks,
         * notification progress and polling.
         */
        var downloadId: String? = null
        private var downloadHelper: DownloadHelper? = null
        private var downloadListener: DownloadListener? = null
        private var progressUpdateJob: Job? = null
        private var notification: NotificationCompat.Builder? = null
        private var mediaItem: MediaItem? = null

        private val downloadManagerListener = object : DownloadManager.Listener {
            override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
                if (LogTv.hasActiveLoggers()) {
                    LogTv.i(Log.createTag(), "[srg][dm] onDownloadChanged ${download.request.id} ${download.state} $finalException (${download.bytesDownloaded})")
                }

                // All current downloads are checked, not only this session's, so polling continues
                // while any download is running and stops once none is.
                val current = ExoDownloadManager.downloadManager.currentDownloads
                if (current.any { it.state == Download.STATE_DOWNLOADING }) {
                    // This callback fires on every state change; the null check keeps only one
                    // polling coroutine alive.
                    if (progressUpdateJob == null) {
                        progressUpdateJob = createProgressUpdateJob()
                    }
                } else {
                    progressUpdateJob?.cancel()
                    progressUpdateJob = null
                }

                // Completion is forwarded only for the session's own id; other downloads that
                // finish are only logged.
                if (download.state == Download.STATE_COMPLETED && download.request.id == downloadId) {
                    downloadListener?.onComplete(download.bytesDownloaded)
                }
            }

            override fun onInitialized(downloadManager: DownloadManager) {
                if (LogTv.hasActiveLoggers()) {
                    LogTv.i(Log.createTag(), "[srg][dm] onInitialized")
                }
                // Dumps the stored downloads to the log
                GlobalScope.launch(Dispatchers.IO) {
                    // The index returns a cursor whose download property follows the current row,
                    // so each moveToNext changes what is logged.
                    downloadManager.downloadIndex.getDownloads().apply {
                        if (moveToFirst()) {
                            do {
                                android.util.Log.d("", "[srg][dm]    ${download.request.id} ${download.percentDownloaded}% state: ${download.state}")
                            } while (moveToNext())
                        }
                    }
                }
            }
        }

        /**
         * Returns an empty array until a preparation has succeeded.
         */
        fun getTracks() = currentTracks.map { it.trackInfo }.toTypedArray()

        /**
         * Builds one builder lazily and shares it between the foreground notification and session
         * setup; Synchronized stops concurrent callers from building two. release() drops it, so
         * the next session gets a new one.
         */
        @Synchronized
        private fun getNotification(): NotificationCompat.Builder {
            if (notification == null) {
                notification = NotificationsHelper.getDefaultBuilder(context).apply {
                    this.setSmallIcon(android.R.drawable.stat_sys_download)
                    this.setOngoing(true)
                    this.setShowWhen(false)
                    this.setOnlyAlertOnce(true)
                }
            }
            return notification!!
        }

        /**
         * Starts a session by storing the id, setting the title and tap intent on the shared
         * notification, and starting asynchronous preparation. The results arrive through
         * onDownloadPrepared or onDownloadPrepareError.
         */
        @Synchronized
        fun setDataSourceAndPrepareAsync(url: String, id: String, title: String, intent: PendingIntent, ltoken: String?) {
            downloadId = id
            getNotification().apply {
                this.setContentTitle(title)
                this.setContentIntent(intent)
            }
            mediaItem = MediaItem.Builder()
                    .setMediaId(id)
                    .setUri(url)
                    .apply {
                        // Only a non-blank token enables DRM; it becomes the Widevine license URI,
                        // which getOfflineKeyId later reads back from mediaItem.
                        if (!ltoken.isNullOrBlank()) {
                            if (LogTv.hasActiveLoggers()) {
                                LogTv.i(Log.createTag(), "[srg] DRM content")
                            }
                            this.setDrmConfiguration(MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                                    .setLicenseUri(ltoken).build())
                        }
                    }.build()
            DownloadHelper.forMediaItem(
                context,
                mediaItem!!,
                DefaultRenderersFactory(context),
                ExoMediaPlayer.getDataSourceFactory(context)
            ).apply {
                prepare(object : DownloadHelper.Callback {
                    override fun onPrepared(helper: DownloadHelper) = onDownloadPrepared(helper)

                    override fun onPrepareError(helper: DownloadHelper, e: IOException) = onDownloadPrepareError(helper, e)
                })
            }
        }

        /**
         * Runs until cancelled, on IO, so onProgress is called off the main thread. Every 2
         * seconds it reports progress, but only while the session's download is still among the
         * current downloads.
         */
        private fun createProgressUpdateJob() = GlobalScope.launch(Dispatchers.IO) {
            while (true) {
                ExoDownloadManager.getNotCompletedDownload(downloadId)?.let {
                    downloadListener?.onProgress(it.percentDownloaded.exoPercentToInt())
                }
                delay(2000)
            }
        }

        /**
         * Uses only period 0's mapped track info. Video and audio renderer groups become ExoTrack
         * lists through the prepare helpers; other types and null results are dropped, and the
         * rest are flattened into currentTracks. The helper is kept because startDownload needs it
         * to build the request.
         */
        @Synchronized
        internal fun onDownloadPrepared(helper: DownloadHelper) {
            val mappedTrackInfo = helper.getMappedTrackInfo(0)
            currentTracks = mappedTrackInfo.toList()
                    .map { (type, groups) ->
                        when (type) {
                            C.TRACK_TYPE_VIDEO -> groups.map { it.toVideoTrackList() }.prepareVideoTracks()?.apply {
                                forEach {
                                    android.util.Log.d("", "[srg][dm] video ${it.trackInfo}")
                                }
                            }
                            C.TRACK_TYPE_AUDIO -> groups.map { it.toAudioTrackList() }.prepareAudioTracks()?.apply {
                                forEach {
                                    android.util.Log.d("", "[srg][dm] audio ${it.trackInfo}")
                                }
                            }
                            else -> null
                        }
                    }
                    .filterNotNull()
                    .flatten()

            android.util.Log.i("", "[srg] onPrepared")
            downloadHelper = helper
            downloadListener?.onPrepared()
        }

        /**
         * Reports an IO media error and releases the helper, so startDownload returns without
         * acting until a new preparation succeeds.
         */
        @Synchronized
        internal fun onDownloadPrepareError(helper: DownloadHelper, e: Throwable) {
            android.util.Log.w("", "[srg] onPrepareError $e")
            downloadListener?.onError(MediaPlayer.MEDIA_ERROR_IO, 0)
            helper.release()
            downloadHelper = null
        }

        /**
         * Returns early unless both a session id and a prepared helper exist. It then branches on
         * the existing download: completed reports completion, failed removes it and reports an
         * error, any other existing download has its stop reason cleared, and with no download a
         * new one is added. The helper is released in every case, so a second call returns early.
         */
        @Synchronized
        fun startDownload(track: PlayerTrackInfo) {
            val id = downloadId ?: return
            val downloadHelper = downloadHelper ?: return
            val download = ExoDownloadManager.getNotCompletedDownload(id)
            try {
                when {
                    download?.state == Download.STATE_COMPLETED -> {
                        downloadListener?.onComplete(download.bytesDownloaded)
                    }
                    download?.state == Download.STATE_FAILED -> {
                        removeDownload(id)
                        downloadListener?.onError(0, 0)
                    }
                    download != null -> {
                        // A stop reason of 0 is Download.STOP_REASON_NONE, so a download stopped
                        // with a reason can continue.
                        sendSetStopReason(context, ExoDownloadService::class.java, id, 0, false)
                    }
                    else -> addDownload(id, downloadHelper, currentTracks, track)
                }

                // Sent in each branch that does not throw, because downloads paused by
                // stopDownload would otherwise stay paused.
                sendResumeDownloads(context, ExoDownloadService::class.java, false)
            } catch (t: Throwable) {
                android.util.Log.w("", "[srg] startDownload err: $t")
                downloadListener?.onError(MediaPlayer.MEDIA_ERROR_IO, 0)
            }
            downloadHelper.release()
            this.downloadHelper = null
        }

        /**
         * Clears each period's selections and rebuilds them per renderer: video renderers get
         * exactly the chosen track, and all other renderers get every track of every group. The
         * DRM formats of the chosen video track are collected, so an offline license key set id
         * can be attached to the request before it goes to the service.
         */
        private fun addDownload(id: String, helper: DownloadHelper, tracks: List<ExoTrack>, track: PlayerTrackInfo) {
            val mappedTrackInfo = helper.getMappedTrackInfo(0)
            val mediaSourceDrmHelper = DownloadHelper.getDefaultTrackSelectorParameters(context)
            val drms = ArrayList<Format>()
            for (periodIndex in 0 until helper.periodCount) {
                helper.clearTrackSelections(periodIndex)
                for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
                    when (mappedTrackInfo.getRendererType(rendererIndex)) {
                        C.TRACK_TYPE_VIDEO -> {
                            // Matches the requested PlayerTrackInfo by id; when nothing matches,
                            // the first prepared track is used.
                            val selectableTrack = tracks.find { it.trackInfo.id == track.id } ?: tracks.first()
                            val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
                            // indexOf returns -1 when the chosen group is not among this
                            // renderer's groups; the renderer then keeps no selection, since its
                            // selections were cleared above.
                            val trackGroupIndex = trackGroups.indexOf(selectableTrack.trackGroup)
                            android.util.Log.i("", "[srg] overrides ${selectableTrack.trackInfo.width}x${selectableTrack.trackInfo.height}")

                            if (trackGroupIndex != -1) {
                                val override = DefaultTrackSelector.SelectionOverride(trackGroupIndex, selectableTrack.index)
                                selectableTrack.trackGroup.getFormat(selectableTrack.index)
                                        .takeIf { it.drmInitData != null }?.also { drms.add(it) }

                                helper.addTrackSelectionForSingleRenderer(
                                    periodIndex,
                                    rendererIndex,
                                    mediaSourceDrmHelper,
                                    listOf(override)
                                )
                            }
                        }
                        else -> {
                            val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
                            val trackSelections = mutableListOf<DefaultTrackSelector.SelectionOverride>()
                            for (trackGroupIndex in 0 until trackGroups.length) {
                                // For a group of 3 tracks this builds [0, 1, 2], so one override
                                // selects all of them.
                                val elements = IntArray(trackGroups[trackGroupIndex].length) { it }
                                trackSelections.add(DefaultTrackSelector.SelectionOverride(trackGroupIndex, *elements))
                            }
                            helper.addTrackSelectionForSingleRenderer(
                                periodIndex,
                                rendererIndex,
                                mediaSourceDrmHelper,
                                trackSelections
                            )
                        }
                    }
                }
            }
            // Only the first DRM format is licensed. With no DRM formats, or no DRM configuration
            // on mediaItem, the request is sent without a key set id.
            val offlineKeyId = drms.firstOrNull()?.let { getOfflineKeyId(it, mediaItem) }
            val downloadRequest = helper.getDownloadRequest(id, null)
            sendAddDownload(
                context,
                ExoDownloadService::class.java,
                (offlineKeyId?.let { downloadRequest.copyWithKeySetId(it) } ?: downloadRequest),
                false
            )
        }

        /**
         * Downloads a Widevine offline license synchronously, using the license URI and headers
         * from mediaItem, and returns its key set id. It returns null when mediaItem has no DRM
         * configuration; a failed license request throws up to startDownload's catch.
         */
        private fun getOfflineKeyId(format: Format, mediaItem: MediaItem?): ByteArray? {
            return mediaItem?.localConfiguration?.drmConfiguration?.let { drm ->
                OfflineLicenseHelper.newWidevineInstance(
                    drm.licenseUri.toString(),
                    drm.forceDefaultLicenseUri,
                    ExoDownloadManager.upstreamFactory,
                    drm.licenseRequestHeaders,
                    DrmSessionEventListener.EventDispatcher()
                ).run {
                    android.util.Log.i("", "[srg] downloadLicense")
                    val keySetId = downloadLicense(format)
                    release()
                    keySetId
                }
            }
        }

        fun removeDownload(id: String) {
            sendRemoveDownload(context, ExoDownloadService::class.java, id, false)
        }

        /**
         * Pauses every download in the service, not only this session's.
         */
        fun stopDownload() {
            sendPauseDownloads(context, ExoDownloadService::class.java, false)
        }

        /**
         * Should be set before preparation, so that onPrepared, progress and completion callbacks
         * have a target; release() clears it.
         */
        fun setDownloadListener(downloadListener: DownloadListener) {
            this.downloadListener = downloadListener
        }

        /**
         * Ends the session by pausing all downloads, forgetting the id and helper, and stopping
         * polling. The notification builder is dropped, so the next getNotification call builds a
         * new one.
         */
        @Synchronized
        fun release() {
            stopDownload()
            downloadId = null
            downloadHelper?.release()
            downloadHelper = null
            downloadListener = null
            progressUpdateJob?.cancel()
            progressUpdateJob = null
            notification = null
            mediaItem = null
        }

        /**
         * For example, 42.6 rounds to 43, and C.PERCENTAGE_UNSET maps to 0.
         */
        internal fun Float.exoPercentToInt() = if (this != C.PERCENTAGE_UNSET.toFloat()) roundToInt() else 0
    }
}
