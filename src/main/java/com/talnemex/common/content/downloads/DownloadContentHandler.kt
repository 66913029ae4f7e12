/*
 * Tracks and drives the offline-download state of one content details screen.
 * observeDownloadsWhenItemReady starts three coroutines: one rebuilds downloadInfoMap on every
 * downloads change, one refreshes content accesses when the app comes back online, and one renews
 * the opened item's download. The user actions queue, pause, resume, renew, delete or open
 * downloads on Dispatchers.IO. They report outcomes only by setting the event StateFlows, never
 * through their Boolean results. Those action methods default to the item passed to
 * observeDownloadsWhenItemReady, so that method must run first.
 */
package com.talnemex.common.content.downloads

import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.AvailabilityManager
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.audioshow.item.AudioshowDetailsItem
import com.talnemex.common.content.movies.MovieDetailsItem
import com.talnemex.common.content.series.items.EpisodeInSeriesItem
import com.talnemex.common.content.series.items.SeasonItem
import com.talnemex.common.content.series.items.SeriesDetailsItem
import com.talnemex.common.content.series.items.ShortEpisodeItem
import com.talnemex.common.features.downloads.ContentDetails
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.features.downloads.DownloadQuality
import com.talnemex.common.features.downloads.Downloadable
import com.talnemex.common.features.downloads.OnDownloadsChanged
import com.talnemex.common.features.downloads.preferences.DownloadQualityIsSetPreference
import com.talnemex.common.features.downloads.preferences.DownloadQualityPreference
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.kotlin.extensions.rx.toFlow
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart

/**
 * Every coroutine runs in the given scope, so cancelling that scope stops both the observers and
 * any pending download actions; failures in launched work go to exceptionHandler, except in the
 * online-refresh observer.
 */
class DownloadContentHandler(
    private val coroutineScope: CoroutineScope,
    private val exceptionHandler: CoroutineExceptionHandler
) {

    /**
     * Keys are content ids, such as a movie id, each episode or part id, plus the parent id for a
     * merged entry; the map is null before the first result, for unsupported detail types, and
     * after an error.
     */
    val downloadInfoMap = MutableStateFlow<Map<String, DownloadInfo?>?>(null)

    /**
     * The event flows below hold the last value set; setting a value equal to the current one,
     * such as Unit twice, emits nothing new to collectors.
     */
    val eventNotifyIfWiFiUnavailable = MutableStateFlow<Unit?>(null)
    val eventNeedSelectDownloadQuality = MutableStateFlow<Downloadable?>(null)
    val eventShowExpiredAndCannotConnectDialog = MutableStateFlow<Pair<Downloadable, DownloadInfo>?>(null)
    val eventShowExpiredDialog = MutableStateFlow<Pair<Downloadable, DownloadInfo>?>(null)
    val eventSubscriptionInactiveDialog = MutableStateFlow<Pair<Downloadable, DownloadInfo>?>(null)

    val eventPlayOffline = MutableStateFlow<ContentIdentity?>(null)

    /**
     * The action methods read this as their default argument, so calling them without an item
     * before observeDownloadsWhenItemReady throws UninitializedPropertyAccessException.
     */
    private lateinit var initialDetailsItem: ContentDetails

    fun observeDownloadsWhenItemReady(detailsItem: ContentDetails) {
        initialDetailsItem = detailsItem
        coroutineScope.launch(exceptionHandler) {
            // onStart emits one Unit so the map is built at once rather than on the first change;
            // mapLatest cancels an unfinished rebuild when a newer change arrives, and any failure
            // emits null through catch, after which this collection ends.
            OnDownloadsChanged.observeChanges().toFlow()
                .onStart { emit(Unit) }
                .mapLatest {
                    val downloadsUseCases = UseCaseSet.downloadsManager
                    when (detailsItem) {
                        is MovieDetailsItem -> {
                            // A movie not yet downloaded still gets an entry, with a null value.
                            hashMapOf(detailsItem.id to downloadsUseCases.getDownloadItem(detailsItem.id)?.info)
                        }
                        is SeriesDetailsItem -> {
                            // Example: a series whose details list 10 episodes, with 3 stored
                            // downloads, yields 3 episode entries plus, if mergeDownloadInfo
                            // returns non-null for those 3 infos against a total of 10, one entry
                            // under the series id.
                            downloadsUseCases.getEpisodes(detailsItem.id).associateTo(HashMap()) { it.id to it.info }
                                .apply {
                                    values.mergeDownloadInfo(detailsItem, detailsItem.toEpisodes().size)?.let { seriesDownloadInfo ->
                                        this[detailsItem.id] = seriesDownloadInfo
                                    }
                                }
                        }
                        is AudioshowDetailsItem -> {
                            // Same scheme as the series case, with audioshow parts in place of
                            // episodes and the part count from the details item.
                            downloadsUseCases.getParts(detailsItem.id).associateTo(HashMap()) { it.id to it.info }
                                .apply {
                                    values.mergeDownloadInfo(detailsItem, detailsItem.toParts().size)?.let { partDownloadInfo ->
                                        this[detailsItem.id] = partDownloadInfo
                                    }
                                }
                        }
                        else -> null
                    }
                }
                .catch { emit(null) }
                .flowOn(Dispatchers.IO)
                .collectLatest { downloadInfoMap.value = it }
        }
        // Refresh accesses of downloaded content whenever the app is back online
        coroutineScope.launch {
            // mapLatest cancels a running refresh if the offline state changes again; catch
            // swallows errors, and the empty collector exists only to keep the flow running.
            OfflineModeManager.offlineStateFlow()
                .mapLatest { offline ->
                    if (!offline && AvailabilityManager.check()) {
                        // The profile id is null when no profile is loaded, and it is passed on as
                        // is.
                        UseCaseSet.downloadsManager.refreshDownloadedContentAccesses(
                            UserInfo.profile?.id
                        )
                    }
                }
                .catch { emit(Unit) }
                .flowOn(Dispatchers.IO)
                .collectLatest {  }
        }
        // Renews the expiration time for the screen's own item each time observation starts.
        coroutineScope.launch(exceptionHandler) {
            renewDownload(detailsItem)
        }
    }

    /**
     * Always returns true right away; the check and the queueing happen later in a coroutine, and
     * their outcome shows only through the event flows.
     */
    fun startDownload(
        item: Downloadable = initialDetailsItem,
        quality: DownloadQuality? = null,
    ): Boolean {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            // The item is dropped silently when the feature is off, when its stored access is
            // explicitly denied, or when it has nothing downloadable.
            if (!canBeDownloaded(item)) return@launch
            if (quality != null) {
                // The quality is stored only when a caller passes one; it is written before the
                // preference check below.
                DownloadQualityPreference.value = quality
            }
            with(UseCaseSet.downloadsManager) {
                // Content accesses are fetched before queueing; the result itself is not used
                // here.
                getContentAccessesForItems(listOf(item))
                // Each video type queues only when a quality has already been chosen, first
                // raising the Wi-Fi notice; otherwise it asks for a quality selection and queues
                // nothing.
                if (item is MovieDetailsItem) {
                    if (DownloadQualityIsSetPreference.value) {
                        eventNotifyIfWiFiUnavailable.value = Unit
                        queueOrStartMovieDownload(item)
                    } else {
                        eventNeedSelectDownloadQuality.value = item
                    }
                } else if (item is SeriesDetailsItem) {
                    if (DownloadQualityIsSetPreference.value) {
                        eventNotifyIfWiFiUnavailable.value = Unit
                        queueOrStartEpisodesDownload(item.toEpisodes())
                    } else {
                        eventNeedSelectDownloadQuality.value = item
                    }
                } else if (item is SeasonItem) {
                    if (DownloadQualityIsSetPreference.value) {
                        eventNotifyIfWiFiUnavailable.value = Unit
                        queueOrStartEpisodesDownload(item.toEpisodes())
                    } else {
                        eventNeedSelectDownloadQuality.value = item
                    }
                } else if (item is EpisodeInSeriesItem) {
                    if (DownloadQualityIsSetPreference.value) {
                        eventNotifyIfWiFiUnavailable.value = Unit
                        queueOrStartEpisodeDownload(item.episode)
                    } else {
                        eventNeedSelectDownloadQuality.value = item
                    }
                } else if (item is ShortEpisodeItem) {
                    if (DownloadQualityIsSetPreference.value) {
                        eventNotifyIfWiFiUnavailable.value = Unit
                        queueOrStartEpisodeDownload(item)
                    } else {
                        eventNeedSelectDownloadQuality.value = item
                    }
                } else if (item is AudioshowDetailsItem) {
                    // Audioshow items skip the quality check and always queue.
                    eventNotifyIfWiFiUnavailable.value = Unit
                    queueOrStartAudioShowPartsDownload(item.toParts())
                } else if (item is AudioshowDetailsItem.Part) {
                    eventNotifyIfWiFiUnavailable.value = Unit
                    queueOrStartAudioShowPartDownload(item)
                }
            }
        }
        return true
    }

    /**
     * Pause, resume and delete act on the ids from downloadIds(), under the same canBeDownloaded
     * guard as startDownload.
     */
    fun pauseDownload(item: Downloadable = initialDetailsItem): Boolean {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            if (canBeDownloaded(item)) {
                UseCaseSet.downloadsManager.pauseDownloads(item.downloadIds())
            }
        }
        return true
    }

    fun resumeDownload(item: Downloadable = initialDetailsItem): Boolean {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            if (canBeDownloaded(item)) {
                UseCaseSet.downloadsManager.resumeDownloads(item.downloadIds())
            }
        }
        return true
    }

    fun renewDownload(item: Downloadable = initialDetailsItem): Boolean {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            if (!canBeDownloaded(item)) return@launch
            with(UseCaseSet.downloadsManager) {
                // Series and audioshows use every stored child download; a season looks up each of
                // its episodes, and a missing download makes the cast throw, so the exception
                // handler receives it and nothing is refreshed.
                val downloads = when (item) {
                    is SeriesDetailsItem -> getEpisodes(item.id)
                    is SeasonItem -> item.toEpisodes().map { getDownload(it.id) as DownloadItem }
                    is AudioshowDetailsItem -> getParts(item.id)
                    else -> listOf(getDownload(item.id) as DownloadItem)
                }
                refreshExpirationTimeFor(downloads)
            }
        }
        return true
    }

    fun deleteDownload(item: Downloadable = initialDetailsItem): Boolean {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            if (canBeDownloaded(item)) {
                UseCaseSet.downloadsManager.deleteDownloads(item.downloadIds())
            }
        }
        return true
    }

    /**
     * Only leaf items (movie, episode, short episode, audioshow part) pass canBePlayed. An expired
     * download, or one without an access item, shows the expired dialog whether or not the app is
     * online.
     */
    fun openDownloadedContent(item: Downloadable = initialDetailsItem): Boolean {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            if (!canBePlayed(item)) return@launch
            val isOnline = AvailabilityManager.check()
            val downloadItem = withContext(Dispatchers.IO) { UseCaseSet.downloadsManager.getDownload(item.id) } ?: return@launch
            val containerAccess = UseCaseSet.downloadsManager
                .getContentAccessesForItems(listOf(downloadItem), profileId = UserInfo.profile?.id)
            if (downloadItem.info.isExpired() || downloadItem.info.accessItem == null) {
                eventShowExpiredDialog.value = item to downloadItem.info
            } else {
                if (isOnline) {
                    // Playback starts only when online and the access is explicitly allowed; a
                    // missing or denied access, or being offline, shows the subscription-inactive
                    // dialog.
                    if (containerAccess[item.id]?.allowed == true) {
                        eventPlayOffline.value = when (item) {
                            is MovieDetailsItem -> ContentIdentity.movie(item.id)
                            is EpisodeInSeriesItem -> ContentIdentity.episode(item.id)
                            is ShortEpisodeItem -> ContentIdentity.episode(item.id)
                            is AudioshowDetailsItem.Part -> ContentIdentity.audioshowPart(item.id)
                            else -> null
                        }
                    } else {
                        eventSubscriptionInactiveDialog.value = item to downloadItem.info
                    }
                } else {
                    eventSubscriptionInactiveDialog.value = item to downloadItem.info
                }
            }
        }
        return true
    }

    /**
     * Only an explicit allowed == false blocks the item. A missing download, info, access item or
     * flag counts as allowed, so items never downloaded can start.
     */
    suspend fun canBeDownloaded(downloadable: Downloadable): Boolean {
        return if (UseCaseSet.downloadsManager.featureEnabled) {
            UseCaseSet.downloadsManager.getDownload(downloadable.id)?.info?.accessItem?.allowed != false &&
                downloadable.isDownloadable()
        } else {
            false
        }
    }

    /**
     * Containers such as series, seasons and whole audioshows can be downloaded but never played
     * directly.
     */
    suspend fun canBePlayed(downloadable: Downloadable): Boolean {
        return canBeDownloaded(downloadable) && when (downloadable) {
            is MovieDetailsItem,
            is EpisodeInSeriesItem,
            is ShortEpisodeItem,
            is AudioshowDetailsItem.Part -> true
            else -> false
        }
    }

    /**
     * This non-suspending overload skips the stored-download lookup and uses the caller's flag
     * instead: null counts as having assets and only false blocks.
     */
    fun canBeDownloaded(item: Downloadable, profileHasAssets: Boolean?): Boolean =
        UseCaseSet.downloadsManager.featureEnabled && profileHasAssets != false && item.isDownloadable()
}

/**
 * Containers count as downloadable when any child is, except a series, which uses its own flag;
 * any other Downloadable type is never downloadable.
 */
private fun Downloadable.isDownloadable(): Boolean = when (this) {
    is MovieDetailsItem -> info.downloadable
    is SeriesDetailsItem -> isDownloadable
    is SeasonItem -> episodes.any { it.episode.downloadable }
    is EpisodeInSeriesItem -> episode.downloadable
    is ShortEpisodeItem -> downloadable
    is AudioshowDetailsItem -> parts.any { it.downloadable }
    is AudioshowDetailsItem.Part -> downloadable
    else -> false
}
