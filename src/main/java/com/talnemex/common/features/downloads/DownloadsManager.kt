/*
 * Queues, runs and tracks offline downloads of movies, episodes and audio show parts, one item at
 * a time, using a database of download rows and a single media storage service. Queue calls insert
 * rows and start the next item only when nothing is loading. Each started item goes through these
 * steps: the service prepares the stream, a track and a storage folder are chosen, and the
 * service's listener callbacks write progress, completion or errors back to the database. The
 * shared loadingItem field marks the one active download, and null means idle. A flow of
 * connection status and the Wi-Fi-only preference decides whether downloads may run at all.
 */
package com.talnemex.common.features.downloads

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.ResourceType
import com.talnemex.analytics.eventDownloadVodStarted
import com.talnemex.common.R
import com.talnemex.common.RepoSet
import com.talnemex.common.TvApplication
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.audioshow.item.AudioshowDetailsItem
import com.talnemex.common.content.base.AccessItem
import com.talnemex.common.content.movies.MovieDetailsItem
import com.talnemex.common.content.series.items.ShortEpisodeItem
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.features.downloads.preferences.DownloadQualityPreference
import com.talnemex.common.features.downloads.preferences.WiFiOnlyPreference
import com.talnemex.common.offline.DownloadErrorType
import com.talnemex.common.offline.DownloadSize
import com.talnemex.common.offline.StorageInfo
import com.talnemex.common.offline.StorageUtils
import com.talnemex.common.offline.preferences.PreferredStoragePreference
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus
import com.talnemex.difflist.WithId
import com.talnemex.libcommonutils.consts.PendingIntentCompat
import com.talnemex.libcommonutils.managers.StorageMountManager
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import com.talnemex.libtvmediaplayer.MediaStorageUtils
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.extensions.runOnceWhenForeground
import java.util.Date
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object DownloadsManager {
    /**
     * Download rows, shared with other code in the package through internal access, and read per
     * current profile id by most queries here.
     */
    internal val dbDownloads = RepoSet.accessDb.DownloadsDao()
    private val dbAccesses = RepoSet.accessDb.AccessDao()
    /**
     * Reads the config flag on first access only and reuses that value afterwards.
     */
    private val featureEnabledLazy = lazy { ConfigBase.FEATURE_DOWNLOADS_MANAGER }
    val featureEnabled: Boolean
        get() = featureEnabledLazy.value

    /**
     * Snapshot of the active download: a null or blank path means no folder has been chosen yet,
     * so preparing starts a new download rather than continuing one; sizeInMb is the chosen
     * track's size.
     */
    data class LoadingItem(
        val id: String,
        val path: String?,
        val sizeInMb: Int,
        val percentDownload: Int,
        val hasExpirationDate: Boolean = false,
        val expiresAt: Date? = null
    )

    /**
     * The single download in progress, or null when idle; resumeNextDownloadIfNeeded starts work
     * only while it is null, and most service callbacks return early when it is null.
     */
    internal var loadingItem: LoadingItem? = null
    /**
     * Counts consecutive provisioning errors; it is reset on every successful prepare and whenever
     * an item is failed.
     */
    private var deviceProvisionErrorsCount = 0
    internal var service = TalneMexMediaStorageManager()
    /**
     * Written only by the connection flow in init; resumeNextDownload refuses to start anything
     * while it is false.
     */
    internal var isValidConnection = false

    /**
     * Used by launchIo so an exception thrown in a fire-and-forget root coroutine is logged rather
     * than passed to the thread's default uncaught handler.
     */
    private val coroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                LogTv.e(this@DownloadsManager, exception)
            }
        }

    /**
     * Callbacks from the storage service; each one hands its work to an IO coroutine, so the
     * handlers below run off the callback thread and may overlap unless guarded.
     */
    private val downloadListener = object : MediaStorageUtils.DownloadListener {

        // Last percent forwarded, used to drop repeated progress reports with the same value.
        private var lastOnProgress = -1

        // Keeps progress and completion handling for a download from interleaving.
        private val progressMutex = Mutex()

        // Resetting the last percent lets the first progress report of a newly prepared download
        // through, even if it equals the previous item's final value.
        override fun onPrepared() {
            launchIo {
                lastOnProgress = -1

                serviceOnPrepared()
            }
        }

        override fun onComplete(size: Long) {
            // Holds the same lock as progress handling, so completion cannot interleave with a
            // progress write for the same item.
            launchIo { progressMutex.withLock { serviceOnComplete(size) } }
        }

        override fun onProgress(percent: Int) {
            if (lastOnProgress != percent) {
                lastOnProgress = percent
                // Captured now, on the callback, so a queued progress update is discarded if a
                // different item has become active by the time the lock is acquired.
                val id = loadingItem?.id
                launchIo { progressMutex.withLock { if (loadingItem?.id == id) serviceOnProgress(percent) } }
            }
        }

        override fun onError(what: Int, extra: Int) {
            LogTv.e(this, "on error. what: ", what, ". extra: ", extra)
            // Errors do not take the progress lock; serviceOnError decides whether the item fails
            // or the error is only counted.
            launchIo { serviceOnError(what) }
        }
    }

    init {
        val wiFiOnlyFlow = WiFiOnlyPreference.observe()
        launchIo {
            // Maps connection state to "may download": disconnected gives false and Wi-Fi gives
            // true; any other connection gives false when Wi-Fi-only is on and true otherwise.
            combine(
                ConnectionManager.connectionStatusFlow,
                wiFiOnlyFlow,
            ) { connectionStatus, isWiFiOnly ->
                when {
                    connectionStatus == ConnectionStatus.DISCONNECTED -> false
                    connectionStatus == ConnectionStatus.CONNECTED_WIFI -> true

                    isWiFiOnly -> false

                    else -> true
                }
            }
                .distinctUntilChanged()
                .flatMapLatest {
                    flow {
                        if (it) {
                            delay(500L)
                        }
                        emit(it)
                    }
                }
                .distinctUntilChanged()
                .collect {
                    isValidConnection = it
                    // The connection flag is stored even when the feature is off, so it is correct
                    // if the feature check is passed later.
                    if(featureEnabled) {
                        if (it) {
                            resumeNextDownloadIfNeeded()
                        } else {
                            stopAllDownloads()
                        }
                    }
                }
        }

        // On the first foreground, rows left in in-progress states are reset and the service is
        // released on the main thread before the queue is resumed.
        runOnceWhenForeground {
            launchIo {
                if (!featureEnabled) return@launchIo
                dbDownloads.resetStates()
                withContext(Dispatchers.Main) {
                    release()
                }
                if (isValidConnection) resumeNextDownload()
            }
        }
    }

    internal fun onDownloadsChanged() = OnDownloadsChanged.onChanged()

    /**
     * Picks the widest track that matches the quality preference; when no track matches, index 0
     * is used, so the caller must pass a non-empty array.
     */
    private fun getPreferredTrackIndex(trackInfos: Array<PlayerTrackInfo>): Int {
        val quality: DownloadQuality = DownloadQualityPreference.value
        return trackInfos
            .asSequence()
            .withIndex()
            .filter { it.isPreferredTrack(quality) }
            .maxByOrNull { it.value.width }
            ?.index ?: 0
    }

    /**
     * Movies use their name; episodes and audio parts join the parent name with a localized number
     * label, or with an empty string when that label is null.
     */
    internal fun buildNotificationTitle(item: DownloadItem): String {
        val resources = TvApplication.getInstance().resources
        return when (item) {
            is DownloadItem.Movie -> item.name
            is DownloadItem.Episode -> "${item.seriesName} ${item.seasonNumberWithEpisode(resources).orEmpty()}"
            is DownloadItem.AudioShowPart -> "${item.showName} ${item.partNumber(resources).orEmpty()}"
        }
    }

    /**
     * Opens the downloads screen via a deep link built from the app's scheme; request code 0 with
     * FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent instead of creating new
     * ones.
     */
    internal fun createDownloadingNotificationIntent(context: Context): PendingIntent {
        val scheme = context.resources.getString(R.string.deeplink_scheme)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("$scheme://downloads")
        }
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntentCompat.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Moves to the IO dispatcher and delegates to the overload that takes the item first.
     */
    private suspend fun loadStreamAndStartContentLoading(id: String, item: DownloadItem) = withContext(Dispatchers.IO) {
        loadStreamAndStartContentLoading(item, id)
    }

    /**
     * No-op while an item is loading, which keeps queue calls from interrupting the active
     * download.
     */
    internal suspend fun resumeNextDownloadIfNeeded(retry: Boolean = false) {
        LogTv.d(this, "resumeNextDownloadIfNeeded", "mylog")
        if (loadingItem == null) {
            LogTv.d(this, "call resumeNextDownload", "mylog")
            resumeNextDownload(retry)
        }
    }

    /**
     * Coroutines live in GlobalScope, so they are not cancelled with any screen or lifecycle and
     * keep running until their block ends.
     */
    internal fun launchIo(block: suspend () -> Unit) {
        GlobalScope.launch(coroutineExceptionHandler + Dispatchers.IO) {
            block()
        }
    }

    /**
     * Stores the percent in the row and in a copied loadingItem, then, only above 5%, checks the
     * target folder for free space; for example at 3% no check runs, while at 6% with zero bytes
     * available the item fails with NOT_ENOUGH_SPACE.
     */
    internal suspend fun serviceOnProgress(progress: Int) {
        val item = loadingItem ?: return
        Log.i("", "[srg] serviceOnProgress $progress% $item")
        dbDownloads.updateDownloadProgress(item.id, progress)
        onDownloadsChanged()
        val newItem = item.copy(percentDownload = progress)
        loadingItem = newItem

        if (progress > 5 && checkIfNoMemoryLeft()) {
            handleStorageError(DownloadErrorType.NOT_ENOUGH_SPACE)
        }
    }

    /**
     * Writes the size and sets start and end dates to the same moment, then clears loadingItem
     * before resuming, since resumeNextDownload would otherwise set the finished row back to state
     * 1 through stopAllDownloads.
     */
    internal suspend fun serviceOnComplete(size: Long) {
        val item = loadingItem ?: return
        Log.i("", "[srg] serviceOnComplete $size")
        // 4: completed state
        dbDownloads.updateOnDownloadComplete(
            id = item.id,
            mediaStorageState = 4,
            size = size,
            startDate = Date(),
            endDate = Date()
        )
        onDownloadsChanged()
        loadingItem = null
        resumeNextDownload()
    }

    /**
     * Zeroes the recorded size and fails the active item with the given error type; it does
     * nothing when no item is loading.
     */
    private suspend fun handleStorageError(type: DownloadErrorType) {
        loadingItem = loadingItem?.copy(sizeInMb = 0)
        loadingItem?.let {
            handleErrorAndStopDownloads(it.id, type)
        }
    }

    /**
     * Uses the folder from loadingItem, or else from the stored row, and caches it in loadingItem
     * for later calls; it reports full storage only when exactly zero bytes are available, and
     * false when no folder is known.
     */
    private suspend fun checkIfNoMemoryLeft(): Boolean {
        val item = loadingItem ?: return false

        val folderPath = item.path.takeUnless { it.isNullOrBlank() }
            ?: getDownloadItem(item.id)?.info?.path

        if (folderPath.isNullOrBlank()) {
            return false
        }

        loadingItem = item.copy(path = folderPath)
        return StorageUtils.getStorageAvailableBytes(folderPath) == 0L
    }

    private fun release() {
        service.release()
    }

    /**
     * Provisioning errors fail the item only on the tenth in a row; any other error fails it at
     * once.
     */
    internal suspend fun serviceOnError(what: Int) {
        val item = loadingItem ?: return
        // -2001: device provisioning error
        val isProvisioningError = what == -2001
        if (isProvisioningError) deviceProvisionErrorsCount++

        if (!isProvisioningError || deviceProvisionErrorsCount == 10) {
            handleErrorAndStopDownloads(item.id)
            deviceProvisionErrorsCount = 0
        }
        // After an error that is only counted, loadingItem is still set, so this call does nothing
        // and the same item stays active.
        resumeNextDownloadIfNeeded()
    }

    /**
     * Call from service
     */
    private suspend fun serviceOnPrepared() {
        deviceProvisionErrorsCount = 0

        val item = loadingItem ?: return
        val tracks = service.getTracks()
        // A blank path means no folder was chosen earlier, so this is a fresh start rather than a
        // continuation.
        val isNewLoading = item.path.isNullOrBlank()

        if (tracks.isNotEmpty()) {
            if (isNewLoading) {
                onPreparedToStartNewDownload(item, tracks)
            } else {
                onPreparedToContinueDownload(item, tracks)
            }
        } else {
            // Preparing with no tracks fails the item and moves on to the next queued one.
            handleErrorAndStopDownloads(item.id)
            resumeNextDownload()
        }
    }

    /**
     * Starts on the storage whose type matches the preference, or else on the last one, and moves
     * elsewhere if that storage lacks room for the whole track; for example a 700 MB track needs
     * 734,003,200 bytes. With no storages the index becomes -1 and the item fails for lack of
     * space.
     */
    private suspend fun onPreparedToStartNewDownload(item: LoadingItem, trackInfos: Array<PlayerTrackInfo>) =
        StorageMountManager.storages.let { storages ->
            var storageIndex = storages.indexOfFirst {
                StorageUtils.getStorageType(it) == PreferredStoragePreference.value
            }.takeIf { it != -1 } ?: (storages.size - 1)
            val trackIndex = getPreferredTrackIndex(trackInfos)
            storageIndex = getSufficientStorageIndex(
                storages,
                storageIndex,
                trackInfos[trackIndex].size * 1024L * 1024L
            )
            startPreparedServiceDownload(
                trackInfos,
                storages,
                item,
                storageIndex,
                trackIndex,
            )
        }

    suspend fun getStorageInfos(): List<StorageInfo> {
        return dbDownloads.getOccupiedBytesByPath().let {
            StorageUtils.getStoragesInfos(it)
        }
    }

    suspend fun getDownload(id: String) = dbDownloads.selectDownloadItemById(id, UserInfo.profile?.id)

    /**
     * A continued download must reuse its storage root, so a path missing from the mounted list
     * fails the item with MEDIA_UNMOUNTED.
     */
    private suspend fun onPreparedToContinueDownload(item: LoadingItem, trackInfos: Array<PlayerTrackInfo>) {
        val storages = StorageMountManager.storages
        val currentStorageIndex = storages.indexOf(item.path)
        if (currentStorageIndex < 0) {
            handleStorageError(DownloadErrorType.MEDIA_UNMOUNTED)
            return
        }

        val percentsDownloaded = item.percentDownload
        val sizeInMb = item.sizeInMb
        // Prefers a track of exactly the recorded size, and otherwise takes the closest size.
        val exactTrackIndex = findTrackIndexWithSize(sizeInMb, trackInfos, 0)
        val trackIndex = exactTrackIndex.takeIf { it >= 0 }
            ?: findTrackIndexWithSize(sizeInMb, trackInfos, Int.MAX_VALUE)

        var storageIndex = currentStorageIndex
        // When the track changed, the needed space is the new size minus what was already fetched;
        // for example 1000 MB at 40% has 419,430,400 bytes done, so an 1100 MB track needs
        // 734,003,200 more.
        if (exactTrackIndex != trackIndex) {
            val requiredSpaceInBytes = trackInfos[trackIndex].size * 1024L * 1024L
            val downloadedBytes = sizeInMb * 1024L * 1024L * percentsDownloaded / 100
            storageIndex = getSufficientStorageIndex(
                storages,
                currentStorageIndex,
                requiredSpaceInBytes - downloadedBytes
            )
        }

        // The space check uses the current storage and the recorded size: 1000 MB at 40% needs
        // 629,145,600 free bytes there.
        if (hasEnoughSpaceToDownload(sizeInMb, percentsDownloaded, storages, currentStorageIndex)) {
            startPreparedServiceDownload(
                trackInfos,
                storages,
                item,
                storageIndex,
                trackIndex,
            )
        } else {
            handleStorageError(DownloadErrorType.NOT_ENOUGH_SPACE)
        }
    }

    /**
     * Returns the preferred index if that storage has room, otherwise the first storage with room,
     * and -1 when none does or the list is empty; for free space of [100, 500] and 200 required
     * with preferred 0, the result is 1. A negative preferred index is not allowed when the list
     * is non-empty.
     */
    private fun getSufficientStorageIndex(storages: List<String>, preferredIndex: Int, requiredSpace: Long): Int {
        if (storages.isEmpty()) return -1
        val storagesSpace = storages.map { StorageUtils.getStorageAvailableBytes(it) }
        return if (preferredIndex < storagesSpace.size && storagesSpace[preferredIndex] >= requiredSpace) {
            preferredIndex
        } else {
            storagesSpace.withIndex().firstOrNull { (_, space) -> space >= requiredSpace }?.index ?: -1
        }
    }

    /**
     * Builds a stream for local playback only when the stored item is available to watch; it uses
     * a fixed storage URI, resumes at the saved position, and falls back to empty strings for a
     * missing protocol or DRM type.
     */
    suspend fun getStreamIfDownloaded(id: String): StreamItem? {
        val item = getDownload(id) ?: return null
        return if (item.info.isAvailableToWatch()) {
            val position = item.info.watchedMs
            val videoType = item.streamInfo.protocol.orEmpty()
            val protectionSystem = item.streamInfo.drmType.orEmpty()
            StreamItem(
                "http://uri.storage",
                videoType,
                position,
                null,
                protectionSystem,
                null,
                null,
                null,
                null,
                null,
                emptyList(),
            )
        } else null
    }

    private suspend fun startPreparedServiceDownload(
        trackInfos: Array<PlayerTrackInfo>,
        storages: List<String>,
        item: LoadingItem,
        storageIndex: Int,
        trackIndex: Int,
    ) {
        // A -1 storage comes from getSufficientStorageIndex finding no room; a -1 track comes from
        // the size search finding no candidate.
        if (storageIndex < 0) {
            handleStorageError(DownloadErrorType.NOT_ENOUGH_SPACE)
            return
        }
        if (trackIndex < 0) {
            handleStorageError(DownloadErrorType.UNKNOWN)
            return
        }

        val sizeInMb = trackInfos[trackIndex].size
        val bitrate = trackInfos[trackIndex].bitrate
        val videoWidth = trackInfos[trackIndex].width
        // Folder and size are recorded only after the service has been told to start, so
        // loadingItem and the row describe the track actually being fetched.
        service.startDownload(storages[storageIndex], trackInfos[trackIndex])

        loadingItem = item.copy(path = storages[storageIndex], sizeInMb = sizeInMb)

        dbDownloads.updateVideoData(
            item.id,
            storages[storageIndex],
            DownloadSize.fromMb(sizeInMb.toLong()).bytes,
            videoWidth
        )
        onDownloadsChanged()
    }

    /**
     * True only when the given storage is itself the one chosen for the remaining bytes, not
     * merely when some other storage has room.
     */
    private fun hasEnoughSpaceToDownload(sizeInMb: Int, percentsDownloaded: Int, storages: List<String>, index: Int): Boolean {
        val bytesToDownload = sizeInMb * 1024L * 1024L * (100 - percentsDownloaded) / 100
        return getSufficientStorageIndex(storages, index, bytesToDownload) == index
    }

    /**
     * Returns the index with the smallest size difference no larger than maxDifference, with ties
     * going to the earlier track, or -1 if none fits; for target 700 and sizes [500, 720, 680] the
     * result is 1.
     */
    private fun findTrackIndexWithSize(targetSize: Int, trackInfos: Array<PlayerTrackInfo>, maxDifference: Int): Int {
        var nearestIndex = -1
        var minDiff = Int.MAX_VALUE

        for (i in trackInfos.indices) {
            val difference = Math.abs(targetSize - trackInfos[i].size)
            if (difference < minDiff && difference <= maxDifference) {
                nearestIndex = i
                minDiff = difference
            }
        }

        return nearestIndex
    }

    internal suspend fun resumeNextDownload(retry: Boolean = false) {
        // Stopping first returns any active row to state 1 and clears loadingItem, so only one
        // download ever runs.
        stopAllDownloads()
        if (!isValidConnection) {
            LogTv.d(this, "connection not valid", "mylog")
            return
        }

        val next = dbDownloads.getNextFromQueue(retry, UserInfo.profile?.id)
        val item = next?.let { dbDownloads.selectDownloadItemById(it.id, UserInfo.profile?.id) }
        LogTv.d(this, "info=", next, "item=", item, "mylog")
        // With nothing queued, or a queued id that has no readable item, the service is released
        // and the manager stays idle.
        if (next == null || item == null) {
            release()
            return
        }

        LogTv.d(this, "resumeNextDownload 1", "mylog")
        service.setDownloadListener(downloadListener)
        // The path and percent come from the row, so a half-finished item resumes on its original
        // folder and track.
        loadingItem = LoadingItem(
            next.id,
            next.info.path,
            next.info.size?.mb?.toInt() ?: 0,
            next.info.percentsDownloaded
        )
        // 2: loading state
        dbDownloads.updateState(next.id, 2)
        onDownloadsChanged()
        LogTv.d(this, "resumeNextDownload 2", "mylog", "loadingItem =", loadingItem)
        if (loadingItem != null) {
            loadStreamAndStartContentLoading(next.id, item)
        }
    }

    suspend fun refreshDownloadedContentExpiration() {
        val downloadItems = getAll().filter { it.info.isCompleted() }
        refreshExpirationTimeFor(downloadItems)
    }

    suspend fun refreshExpirationTimeFor(item: DownloadItem) =
        refreshExpirationTimeFor(listOf(item))

    /**
     * Refreshes only items with no stored access, or renewable items that have expired, and only
     * those the server allows; the new expiry is the earlier of the local storage term and the
     * stream's own expiry, so 30 days against a stream ending in 10 gives 10.
     */
    suspend fun refreshExpirationTimeFor(items: List<DownloadItem>) {
        val itemsToRefresh = items
            .filter { it.info.accessItem == null || (it.info.renewable && it.info.isExpired()) }
        if (itemsToRefresh.isEmpty()) return

        val accesses = getContentAccessesForItems(itemsToRefresh)
            .filterValues { it.allowed }

        itemsToRefresh
            .filter { accesses.containsKey(it.id) }
            .forEach {
                val days = when (it) {
                    is DownloadItem.Movie -> RepoSet.movies.movieStorageTime(it.id)
                    is DownloadItem.Episode -> RepoSet.series.episodeStorageTime(it.id)
                    is DownloadItem.AudioShowPart -> RepoSet.audio.audioshowPartStorageTime(it.id)
                }

                val streamExpireDate = it.info.streamExpiresAt
                val newExpiresAt =
                    Date(StorageTimeUtils.calculateExpirationDate(days)).let { localDate ->
                        if (streamExpireDate == null) localDate
                        else minOf(localDate, streamExpireDate)
                    }

                dbAccesses.updateExpireAt(newExpiresAt, it.id, UserInfo.profile?.id)
                onDownloadsChanged()
            }
    }

    /**
     * Only completed items are checked; with none, the stored accesses are left unchanged,
     * otherwise they are replaced wholesale by the fetched map, and listeners are notified either
     * way.
     */
    suspend fun refreshDownloadedContentAccesses(
        profileId: String? = UserInfo.profile?.id,
        forceRefresh: Boolean = false
    ): Map<String, AccessItem> {
        val items = getAll().filter { it.info.isCompleted() }
        val accesses = withContext(Dispatchers.IO) {
            if (items.isEmpty()) emptyMap()
            else {
                getContentAccessesForItems(items, profileId).also {
                    dbAccesses.clearAndInsertAccess(it.values)
                }
            }
        }
        onDownloadsChanged()
        return accesses
    }

    suspend fun getContentAccessesForItems(
        items: List<WithId>,
        profileId: String? = UserInfo.profile?.id
    ) = getContentAccessesForIds(items.map { it.id }, profileId)

    /**
     * An empty id list returns at once without calling the repository.
     */
    suspend fun getContentAccessesForIds(
        containsId: List<String>,
        profileId: String?
    ): Map<String, AccessItem> =
        if (containsId.isEmpty()) emptyMap()
        else RepoSet.access.getContentAccesses(containsId, profileId) as Map<String, AccessItem>

    /**
     * Inserts the movie with its computed expiry and starts it right away only if nothing else is
     * loading; otherwise it waits in the queue.
     */
    suspend fun queueOrStartMovieDownload(item: MovieDetailsItem) {
        Analytics.sendEvent(
            eventDownloadVodStarted(
                type = ResourceType.MOVIE,
                name = item.info.name
            )
        )
        dbDownloads.insertMovie(
            item,
            StorageTimeUtils.calculateExpirationDate(item.info.storageTime)
        )
        onDownloadsChanged()
        resumeNextDownloadIfNeeded()
    }

    suspend fun queueOrStartAudioShowPartDownload(part: AudioshowDetailsItem.Part) {
        // Parts already downloaded or queued, and parts not allowed for download, are ignored
        // without an analytics event.
        if (part.downloadInfo != null || !part.downloadable) return
        Analytics.sendEvent(
            eventDownloadVodStarted(
                type = ResourceType.AUDIOSHOW,
                name = part.showName
            )
        )
        dbDownloads.insertAudioShowPart(part)
        onDownloadsChanged()
        resumeNextDownloadIfNeeded()
    }

    /**
     * Sends one analytics event for the whole batch, named after the first eligible part; the
     * method returns with no work done when no part is eligible.
     */
    suspend fun queueOrStartAudioShowPartsDownload(parts: List<AudioshowDetailsItem.Part>) {
        val partsToDownload = parts
            .filter { it.downloadInfo == null && it.downloadable }
            .takeIf { it.isNotEmpty() }
            ?: return
        Analytics.sendEvent(
            eventDownloadVodStarted(
                type = ResourceType.AUDIOSHOW,
                name = partsToDownload.first().showName
            )
        )
        partsToDownload.forEach {
            dbDownloads.insertAudioShowPart(it)
        }
        onDownloadsChanged()
        resumeNextDownloadIfNeeded()
    }

    suspend fun queueOrStartEpisodeDownload(item: ShortEpisodeItem) {
        Analytics.sendEvent(
            eventDownloadVodStarted(
                    type = ResourceType.SERIES,
                    name = item.seriesName,
                    tag = item.seasonNumber to item.episodeNumber
            )
        )
        dbDownloads.insertEpisode(
            item,
            StorageTimeUtils.calculateExpirationDate(item.storageTimeInDays)
        )
        onDownloadsChanged()
        resumeNextDownloadIfNeeded()
    }

    /**
     * Each episode gets its own event, insert and change notice, but the queue is resumed once
     * after all inserts.
     */
    suspend fun queueOrStartEpisodesDownload(episodes: List<ShortEpisodeItem>) {
        if (episodes.isEmpty()) return
        for (episode in episodes) {
            Analytics.sendEvent(
                eventDownloadVodStarted(
                    type = ResourceType.SERIES,
                    name = episode.seriesName,
                    tag = episode.seasonNumber to episode.episodeNumber
                )
            )
            dbDownloads.insertEpisode(
                episode,
                StorageTimeUtils.calculateExpirationDate(episode.storageTimeInDays)
            )
            onDownloadsChanged()
        }
        resumeNextDownloadIfNeeded()
    }

    internal suspend fun startContentLoading(
        id: String,
        url: String,
        watchedMs: Int,
        hasExpirationDate: Boolean,
        userAgent: String?,
        licenseUrl: String,
        intent: PendingIntent,
    ) {
        loadingItem = loadingItem?.copy(hasExpirationDate = hasExpirationDate)
        // 2: loading state
        dbDownloads.updateStateAndWatchedMs(id, 2, watchedMs.toLong())
        onDownloadsChanged()
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(DownloadsManager::class.java.name, "startContentLoading url: $url")
        }
        service.setDataSourceAndPrepareAsync(url, id, licenseUrl, intent, userAgent)
    }

    suspend fun getDownloadItem(id: String) =
        dbDownloads.selectDownloadItemById(id, UserInfo.profile?.id)

    suspend fun getAll() = dbDownloads.selectAll(UserInfo.profile?.id)

    fun getAllFlow() = dbDownloads.selectAllFlow(UserInfo.profile?.id)

    suspend fun getEpisodes(seriesId: String) = dbDownloads
        .selectByParent(seriesId, UserInfo.profile?.id)
        .mapNotNull { it as? DownloadItem.Episode }

    suspend fun getParts(showId: String) = dbDownloads
        .selectByParent(showId, UserInfo.profile?.id)
        .mapNotNull { it as? DownloadItem.AudioShowPart }

    /**
     * Runs on IO and hands the ids and the optional callback to deleteDownloadsAndResume.
     */
    suspend fun deleteDownloads(ids: List<String>, onFinish: (() -> Unit)? = null) {
        withContext(Dispatchers.IO) {
            deleteDownloadsAndResume(ids, onFinish)
        }
    }

    suspend fun deleteDownload(id: String) {
        withContext(Dispatchers.IO) {
            deleteDownloads(listOf(id))
        }
    }

    suspend fun resumeDownload(id: String) = resumeDownloads(listOf(id))

    suspend fun pauseDownload(id: String) = pauseDownloads(listOf(id))

    /**
     * Only paused rows are moved to state 1; other ids are ignored, and then the queue is resumed
     * if idle.
     */
    suspend fun resumeDownloads(ids: List<String>) {
        withContext(Dispatchers.IO) {
            dbDownloads.getByIds(
                ids,
                UserInfo.profile?.id
            )
                .filter { it.info.isPaused() }
                .forEach { item ->
                    dbDownloads.updateState(item.id, 1)
                    onDownloadsChanged()
                }
            resumeNextDownloadIfNeeded()
        }
    }

    suspend fun pauseDownloads(ids: List<String>) {
        if (ids.isEmpty()) return
        withContext(Dispatchers.IO) {
            ids.map {
                // Stopping the service and clearing loadingItem before writing state 3 keeps the
                // later resume from treating this item as active and resetting it to state 1, and
                // lets the next queued item start.
                if (service.isDownloading() && loadingItem?.id == it) {
                    service.stopDownload()
                    loadingItem = null
                }
                dbDownloads.updateState(it, 3)
            }
            onDownloadsChanged()
            resumeNextDownloadIfNeeded()
        }
    }

    /**
     * Each error type maps to its own negative state, except UNKNOWN and NEED_PURCHASE, which
     * share -1; listeners and the error callback are told before the downloads stop.
     */
    internal suspend fun handleErrorAndStopDownloads(
        id: String,
        type: DownloadErrorType = DownloadErrorType.UNKNOWN
    ) {
        dbDownloads.updateState(
            id,
            when (type) {
                DownloadErrorType.CONTENT_UNAVAILABLE -> -7
                DownloadErrorType.MEDIA_UNMOUNTED -> -3
                DownloadErrorType.NOT_ENOUGH_SPACE -> -5
                DownloadErrorType.UNKNOWN, DownloadErrorType.NEED_PURCHASE -> -1
            }
        )
        onDownloadsChanged()
        OnDownloadError.onError(type)
        // The failed item keeps its error state, which the stop below would set back to waiting.
        if (loadingItem?.id == id) loadingItem = null
        stopAllDownloads()
    }

    /**
     * The reset of the active row to state 1 runs in a later IO coroutine, while the service stop
     * and the clearing of loadingItem happen at once on the caller's thread.
     */
    internal fun stopAllDownloads() {
        loadingItem?.let {
            launchIo {
                dbDownloads.updateState(it.id, 1)
                onDownloadsChanged()
            }
        }
        service.stopDownload()
        loadingItem = null
    }

    /**
     * Saves the watched position; when the item was available before this call, its expiry is
     * moved one day ahead and an idle queue is resumed.
     */
    internal fun handleWatchCompleted(id: String, position: Int) {
        launchIo {
            val item = dbDownloads.selectDownloadItemById(id, UserInfo.profile?.id) ?: return@launchIo
            // When the item plays without refresh, its expiry is set one day ahead.
            val isAvailable = item.info.isAvailableToWatch()

            dbDownloads.updateWatchedMs(id, position.toLong())
            onDownloadsChanged()

            if (isAvailable) {
                dbAccesses.updateExpireAt(
                    Date(StorageTimeUtils.calculateExpirationDate(1)),
                    id,
                    UserInfo.profile?.id
                )
                resumeNextDownloadIfNeeded()
            }
        }
    }

    /**
     * Binds a watch-progress listener to this manager for the given content id.
     */
    fun createPlayerEventsListener(contentId: String): IMediaPlayerEventsListener =
        LocalWatchProgressUpdater(
            this,
            contentId
        )
}
