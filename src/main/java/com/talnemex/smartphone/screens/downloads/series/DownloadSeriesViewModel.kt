/*
 * Runs the download screen for one series, where the user can start, pause, resume, renew, delete
 * and play episodes. The init block loads the series details into seriesDetails. startCollecting
 * must then be called with a UI-bound scope; it starts a downloads refresh loop, an error
 * collector and a render loop. The render loop combines seasonsWithProgress, downloads and mode
 * into the state published through lastState. User actions either switch mode, which selects the
 * overlay (episode sheet, quality picker or alert), or emit one-shot Actions that the UI handles
 * for navigation.
 */
package com.talnemex.smartphone.screens.downloads.series

import android.content.res.Resources

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talnemex.common.RepoSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.content.series.items.SeasonItem
import com.talnemex.common.content.series.items.SeriesDetailsItem
import com.talnemex.common.content.series.items.ShortEpisodeItem
import com.talnemex.common.content.watchprogress.WatchProgressRepository
import com.talnemex.common.dialog.bottombar.ActionsBottomBarState
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.features.downloads.DownloadQuality
import com.talnemex.common.features.downloads.OnDownloadError
import com.talnemex.common.features.downloads.OnDownloadsChanged
import com.talnemex.common.features.downloads.preferences.DownloadQualityPreference
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.offline.DownloadErrorType
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.offline.messageResId
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.kotlin.extensions.coroutine.getStubExceptionHandler
import com.talnemex.kotlin.extensions.rx.toFlow
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.common.AlertDialogContentType
import com.talnemex.smartphone.screens.common.AlertDialogType
import com.talnemex.smartphone.screens.common.AlertDialogUiState
import com.talnemex.smartphone.screens.common.DialogButtonInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import toothpick.Scope
import toothpick.ktp.extension.getInstance

/**
 * All dependencies come from the Toothpick scope, and seriesId selects the series whose details,
 * purchase data and downloads are used. Every ISubscribeHandler member is delegated to
 * subscribeHandler, which defaults to the instance bound in the same scope.
 */
class DownloadSeriesViewModel(
    scope: Scope,
    val seriesId: String,
    subscribeHandler: SubscribeHandler = scope.getInstance()
) : ViewModel(), ISubscribeHandler by subscribeHandler {

    /**
     * Stays null until the render loop writes a state; it is exposed read-only as lastState.
     * onSeasonSelected writes here directly, and renderDownloads reads selectedSeason back, so the
     * chosen tab survives each re-render.
     */
    internal val _lastState = MutableStateFlow<DownloadSeriesScreenState?>(null)
    val lastState = _lastState as Flow<DownloadSeriesScreenState?>

    private val resources = scope.getInstance<Resources>()
    internal val watchProgressRepository = scope.getInstance<WatchProgressRepository>()

    /**
     * Starts as null; renderDownloads returns null while it is null, and each new value restarts
     * seasonsWithProgress through transformLatest.
     */
    internal val seriesDetails = MutableStateFlow<SeriesDetailsItem?>(null)

    /**
     * The onStart emission makes collectors do one pass at once instead of waiting for the first
     * change notification.
     */
    private val onDownloadsChanged: Flow<Unit> =
        OnDownloadsChanged.observeChanges().toFlow().onStart {
            emit(Unit)
        }
    /**
     * Keyed by episode id; a missing key means the episode has no download, both for
     * onDownloadSeasonClick and for the sheet built in overlayFromMode.
     */
    internal val downloads = stateFlow(emptyMap<String, DownloadItem.Episode>())

    /**
     * Downloads means no overlay is open; every dismiss path sets it back to this value.
     */
    private val mode = stateFlow<InternalMode>(InternalMode.Downloads)

    internal val _eventActions = eventFlow<Action>()
    val eventActions: Flow<Action> = _eventActions

    /**
     * Each launch returns immediately and its collector lives as long as the given scope, so
     * calling this twice runs every collector twice.
     */
    suspend fun startCollecting(scope: CoroutineScope) {
        scope.launch {
            // collectLatest cancels an unfinished collectDownloadEpisodes pass when a newer change
            // arrives, so only the newest pass finishes.
            onDownloadsChanged.collectLatest {
                collectDownloadEpisodes()
            }
        }
        scope.launch {
            OnDownloadError.observeErrors().toFlow().collect(DownloadErrorCollector(this@DownloadSeriesViewModel))
        }
        scope.launch {
            // combine emits only after all three flows have a value; after that, a change in any
            // one re-renders with the latest values of the other two.
            combine(
                seasonsWithProgress,
                downloads,
                mode
            ) { seasons, downloads, mode ->
                renderDownloadsState(seasons, downloads, mode)
            }.collectLatest {
                _lastState.value = it
            }
        }
    }

    /**
     * An episode without download info plays online with no auth check; one with download info
     * needs an authorized user and then goes through onEpisodeClick.
     */
    fun onCardClicked(downloadsEpisode: DownloadsEpisode) {
        if (downloadsEpisode.downloadInfo != null) {
            if (UserInfo.isAuthorized) {
                onEpisodeClick(downloadsEpisode)
            } else {
                _eventActions.tryEmit(Action.NeedAuthorize)
            }
        } else {
            _eventActions.tryEmit(Action.PlayOnlineAction(downloadsEpisode.episode.identity))
        }
    }

    /**
     * The overlay is closed before the delete task starts; exceptions from the task go to the stub
     * handler instead of crashing the scope.
     */
    fun deleteEpisode(id: String) {
        onDialogDismissed()
        viewModelScope.launch(getStubExceptionHandler()) {
            DeleteEpisodeTask(id).run()
        }
    }

    /**
     * Writes past the render loop; this does nothing while lastState is null, and later renders
     * keep the index because renderDownloads copies it.
     */
    fun onSeasonSelected(index: Int) {
        _lastState.value = _lastState.value?.copy(selectedSeason = index)
    }

    /**
     * transformLatest abandons work for the old details as soon as new details arrive.
     */
    private val seasonsWithProgress: Flow<List<SeasonItem>> = seriesDetails.transformLatest {
        flatMapLatestSeasons(it, this@DownloadSeriesViewModel)
    }

    fun onDialogDismissed() {
        mode.tryEmit(InternalMode.Downloads)
    }

    /**
     * EpisodeOptions builds a fresh sheet from the current downloads entry on every render, so its
     * actions follow state changes while it is open; dismissing it resets mode. StaticOverlay
     * passes its overlay through unchanged, and Downloads gives no overlay.
     */
    internal fun overlayFromMode(
        mode: InternalMode,
        downloads: Map<String, DownloadItem.Episode>
    ): DownloadSeriesOverlayState? =
        when (mode) {
            is InternalMode.EpisodeOptions ->
                DownloadSeriesOverlayState.ActionsList(
                    bottomStateForEpisodeOption(
                        mode.downloadsEpisode,
                        downloads[mode.downloadsEpisode.id]
                    )
                ) { onDialogDismissed() }
            is InternalMode.StaticOverlay -> mode.overlay
            else -> null
        }

    /**
     * The flags are computed from each episode's downloadInfo, not from the downloads map. For
     * example, one PAUSED episode and one unexpired COMPLETED episode give canDeleteAll true,
     * canResumeAll true and canPauseAll false. The title becomes empty when the details have no
     * name.
     */
    internal fun renderDownloads(
        seasons: List<DownloadsSeason>,
        overlay: DownloadSeriesOverlayState?
    ): DownloadSeriesScreenState? {
        return seriesDetails.value?.let { series ->
            DownloadSeriesScreenState(
                seasons = seasons,
                shouldShowSeasonsTabsView = series.shouldShowSeasonsTabsView,
                title = seriesDetails.value?.info?.name ?: "",
                canDeleteAll = seasons.anyEpisode {
                    (it.downloadInfo?.state == DownloadInfo.State.COMPLETED) &&
                            (it.downloadInfo?.isExpired() == false)
                },
                canPauseAll = seasons.anyEpisode {
                    (it.downloadInfo?.state == DownloadInfo.State.IN_PROGRESS) ||
                            (it.downloadInfo?.state == DownloadInfo.State.WAITING)
                },
                canResumeAll = seasons.anyEpisode {
                    (it.downloadInfo?.state == DownloadInfo.State.PAUSED) ||
                            (it.downloadInfo?.state == DownloadInfo.State.ERROR)
                },
                overlay = overlay,
                selectedSeason = _lastState.value?.selectedSeason ?: 0
            )
        }
    }

    /**
     * For NEED_PURCHASE it suspends until the series' purchasable content emits once, then offers
     * Purchase and Cancel. Purchase closes the dialog and emits NeedPurchase. Every other error
     * type shows a one-button warning.
     */
    internal suspend fun showDownloadError(type: DownloadErrorType) {
        val text = resources.getString(type.messageResId())
        val dialogType = if (type == DownloadErrorType.NEED_PURCHASE) {
            val purchasable = RepoSet.purchasableContent.observeContent(
                PurchasableIdentity.Content(ContentIdentity.series(seriesId)),
                null
            ).first() as Purchasable.Content
            val buyButton = DialogButtonInfo(
                text = resources.getString(R.string.purchase),
                onClick = {
                    onDialogDismissed()
                    _eventActions.tryEmit(Action.NeedPurchase(purchasable))
                }
            )
            val cancelButton = DialogButtonInfo(
                text = resources.getString(R.string.cancel),
                onClick = { onDialogDismissed() }
            )
            AlertDialogType.Question(
                dismissButton = cancelButton,
                confirmButton = buyButton
            )
        } else {
            AlertDialogType.Warning(
                DialogButtonInfo(
                    text = resources.getString(R.string.ok),
                    onClick = { onDialogDismissed() }
                )
            )
        }
        val uiState = AlertDialogUiState(
            type = dialogType,
            title = AlertDialogContentType.Text(resources.getString(R.string.download_error)),
            message = AlertDialogContentType.Text(text)
        )
        // Setting mode replaces any overlay already open, including the quality picker or an
        // episode sheet.
        mode.tryEmit(InternalMode.StaticOverlay(DownloadSeriesOverlayState.Alert(uiState)))
    }

    /**
     * Which branch runs depends on the episode's own downloadInfo, but the optional actions come
     * from the downloads map entry; if that entry is missing, only Delete remains. listOfNotNull
     * drops actions whose state does not match. For example, COMPLETED and expired gives Renew and
     * Delete, and IN_PROGRESS gives Pause and Delete.
     */
    private fun bottomStateForEpisodeOption(
        options: DownloadsEpisode,
        downloadItem: DownloadItem.Episode?
    ): ActionsBottomBarState {
        val shortEpisode = options.episode
        val downloadInfo = options.downloadInfo
        return if (downloadInfo != null) {
            ActionsBottomBarState(
                actions = listOfNotNull(
                    downloadItem?.info?.takeIf {
                        it.state == DownloadInfo.State.COMPLETED && !it.isExpired()
                    }?.let {
                        ActionsBottomBarState.Action(
                            iconRes = R.drawable.ic_icon_play_download,
                            text = resources.getString(R.string.play_offline),
                            onClick = { playDownloaded(shortEpisode.identity) }
                        )
                    },
                    downloadItem?.info?.takeIf {
                        it.state == DownloadInfo.State.COMPLETED && it.isExpired()
                    }?.let {
                        ActionsBottomBarState.Action(
                            iconRes = R.drawable.ic_update_expiration,
                            text = resources.getString(R.string.renew_download),
                            onClick = { renewDownload(shortEpisode.id) }
                        )
                    },
                    downloadItem?.info?.takeIf { it.state in canBePausedStates }?.let {
                        ActionsBottomBarState.Action(
                            iconRes = R.drawable.ic_icon_pause_download,
                            text = resources.getString(R.string.pause_download),
                            onClick = { pauseDownload(shortEpisode.id) }
                        )
                    },
                    downloadItem?.info?.takeIf { it.state in canBeResumedStates }?.let {
                        ActionsBottomBarState.Action(
                            iconRes = R.drawable.ic_icon_download,
                            text = resources.getString(R.string.resume_download),
                            onClick = { resumeDownload(shortEpisode.id) }
                        )
                    },
                    ActionsBottomBarState.Action(
                        iconRes = R.drawable.ic_icon_delete,
                        text = resources.getString(R.string.delete_download),
                        onClick = { showDeleteDialog(shortEpisode) }
                    )
                )
            )
        } else {
            // With no download info, the sheet always offers exactly Play online and Start
            // download.
            ActionsBottomBarState(
                listOf(
                    ActionsBottomBarState.Action(
                        iconRes = R.drawable.ic_icon_play_download,
                        text = resources.getString(R.string.play_online),
                        onClick = { playOnline(shortEpisode.identity) }
                    ),
                    ActionsBottomBarState.Action(
                        iconRes = R.drawable.ic_icon_download,
                        text = resources.getString(R.string.start_download),
                        onClick = { startDownload(shortEpisode) }
                    )
                )
            )
        }
    }

    /**
     * Confirming runs deleteEpisode and leaves mode at Downloads; the message is formatted with
     * the episode name.
     */
    private fun showDeleteDialog(shortEpisode: ShortEpisodeItem) {
        mode.tryEmit(
            InternalMode.StaticOverlay(
                DownloadSeriesOverlayState.Alert(
                    AlertDialogUiState(
                        type = AlertDialogType.Question(
                            dismissButton = DialogButtonInfo(
                                text = resources.getString(android.R.string.cancel),
                                onClick = { onDialogDismissed() }
                            ),
                            confirmButton = DialogButtonInfo(
                                text = resources.getString(R.string.delete),
                                onClick = {
                                    deleteEpisode(shortEpisode.id)
                                    onDialogDismissed()
                                }
                            )
                        ),
                        title = AlertDialogContentType.Text(
                            resources.getString(R.string.delete_download)
                        ),
                        message = AlertDialogContentType.Text(
                            resources.getString(R.string.delete_item_message, shortEpisode.name)
                        )
                    )
                )
            )
        )
    }

    /**
     * The Wi-Fi notice is emitted before the quality picker opens, and the episode is queued only
     * after a quality is tapped; dismissing the picker queues nothing.
     */
    private fun startDownload(episode: ShortEpisodeItem) {
        onDialogDismissed()
        _eventActions.tryEmit(Action.NotifyIfWiFiUnavailable)
        chooseQualityAndThen {
            viewModelScope.launch(getStubExceptionHandler()) {
                queueEpisodeDownload(episode)
            }
        }
    }

    /**
     * Resuming skips the quality picker, unlike startDownload, so the quality already stored for
     * the download is not asked for again.
     */
    private fun resumeDownload(id: String) {
        onDialogDismissed()
        _eventActions.tryEmit(Action.NotifyIfWiFiUnavailable)
        viewModelScope.launch(getStubExceptionHandler()) {
            resumeEpisodeDownload(id)
        }
    }

    private fun pauseDownload(id: String) {
        onDialogDismissed()
        viewModelScope.launch(getStubExceptionHandler()) {
            PauseDownloadTask(id).run()
        }
    }

    private fun playDownloaded(identity: ContentIdentity) {
        onDialogDismissed()
        _eventActions.tryEmit(Action.PlayOfflineAction(identity))
    }

    private fun playOnline(identity: ContentIdentity) {
        onDialogDismissed()
        _eventActions.tryEmit(Action.PlayOnlineAction(identity))
    }

    private fun renewDownload(id: String) {
        onDialogDismissed()
        viewModelScope.launch(getStubExceptionHandler()) {
            renewEpisodeDownload(id)
        }
    }

    /**
     * Returns true if any episode of any season matches, and false for an empty list or seasons
     * without episodes.
     */
    private fun List<DownloadsSeason>.anyEpisode(predicate: (DownloadsEpisode) -> Boolean) =
        any { episodes -> episodes.episodes.any(predicate) }

    init {
        // Series details are loaded off the main thread once the view model is created
        viewModelScope.launch(getStubExceptionHandler()) {
            withContext(Dispatchers.IO) {
                with(SeriesDetailsLoader(this@DownloadSeriesViewModel)) { load() }
            }
        }
    }

    /**
     * Unauthorized users only get NeedAuthorize. Without download info, the tap starts the
     * quality-picker flow. Otherwise a pausable download is paused and a paused one is resumed.
     * When neither canPause nor isPaused holds, for example for a completed download, the tap does
     * nothing.
     */
    fun onDownloadStatusClick(downloadEpisode: DownloadsEpisode) {
        if (!UserInfo.isAuthorized) {
            _eventActions.tryEmit(Action.NeedAuthorize)
        } else {
            val downloadInfo = downloadEpisode.downloadInfo
            if (downloadInfo == null) {
                startDownload(downloadEpisode.episode)
            } else {
                when {
                    downloadInfo.canPause -> pauseDownload(downloadInfo.id)
                    downloadInfo.isPaused() -> resumeDownload(downloadInfo.id)
                }
            }
        }
    }

    /**
     * Because the check compares with false, a null result from isAccessGrantedForUser counts as
     * access granted. Episodes without downloads also open the options sheet.
     */
    fun onEpisodeClick(episode: DownloadsEpisode) {
        val downloadInfo = episode.downloadInfo
        if (downloadInfo != null && downloadInfo.isAccessGrantedForUser() == false) {
            _eventActions.tryEmit(Action.ShowUnavailableForUser(downloadInfo.id))
        } else {
            mode.tryEmit(InternalMode.EpisodeOptions(episode))
        }
    }

    /**
     * Uses a snapshot of downloads taken at tap time and keeps only episodes with no entry. For
     * example, in a season of 3 episodes with 1 already downloaded, the picker opens and then 2
     * are queued. If nothing is left to queue, no picker is shown.
     */
    fun onDownloadSeasonClick(season: DownloadsSeason) {
        if (!UserInfo.isAuthorized) {
            _eventActions.tryEmit(Action.NeedAuthorize)
        } else {
            val downloads = this.downloads.value
            season.episodes.asSequence()
                .filter { downloads[it.id] == null }
                .map { episode ->
                    episode.episode
                }
                .toList()
                .takeIf { it.isNotEmpty() }
                ?.let { episodes ->
                    chooseQualityAndThen {
                        viewModelScope.launch(getStubExceptionHandler()) {
                            with(QueueEpisodesTask(episodes)) { run() }
                        }
                    }
                }
        }
    }

    /**
     * This only swaps the overlay; callback runs later, and only if the user taps a quality.
     */
    private fun chooseQualityAndThen(callback: () -> Unit) {
        mode.tryEmit(
            createQualitySelectionMode { callback() }
        )
    }

    /**
     * There is one action per DownloadQuality value, in declaration order. A tap closes the
     * overlay and stores the choice in DownloadQualityPreference before running the callback.
     * Dismissing the sheet only closes it.
     */
    private fun createQualitySelectionMode(onQualitySelected: () -> Unit) =
        InternalMode.StaticOverlay(
            overlay = DownloadSeriesOverlayState.ActionsList(
                ActionsBottomBarState(
                    DownloadQuality.values().map { quality ->
                        ActionsBottomBarState.Action(
                            iconRes = null,
                            text = resources.getString(quality.titleRes),
                            onClick = {
                                onDialogDismissed()
                                DownloadQualityPreference.value = quality
                                onQualitySelected()
                            }
                        )
                    }
                )
            ) { onDialogDismissed() }
        )

    /**
     * Selects the overlay: Downloads means none, StaticOverlay carries a fixed overlay, and
     * EpisodeOptions is turned into a live sheet by overlayFromMode.
     */
    internal sealed class InternalMode {
        data class StaticOverlay(
            val overlay: DownloadSeriesOverlayState
        ) : InternalMode()

        object Downloads : InternalMode()

        data class EpisodeOptions(val downloadsEpisode: DownloadsEpisode) : InternalMode()
    }

    /**
     * One-shot events sent through eventActions for the UI to act on, such as navigation, auth and
     * purchase prompts.
     */
    sealed class Action {
        object NeedAuthorize : Action()

        class PlayOfflineAction(val contentIdentity: ContentIdentity) : Action()

        class PlayOnlineAction(val contentIdentity: ContentIdentity) : Action()

        class ShowUnavailableForUser(val episodeId: String) : Action()

        class NeedPurchase(val purchase: Purchasable.Content) : Action()

        object NotifyIfWiFiUnavailable : Action()

        object Idle : Action()
    }

    companion object {
        /**
         * These state groups decide whether the sheet offers Resume or Pause; renderDownloads uses
         * the same groupings for canResumeAll and canPauseAll.
         */
        internal val canBeResumedStates = setOf(
            DownloadInfo.State.ERROR,
            DownloadInfo.State.PAUSED
        )

        internal val canBePausedStates = setOf(
            DownloadInfo.State.WAITING,
            DownloadInfo.State.IN_PROGRESS
        )
    }
}
