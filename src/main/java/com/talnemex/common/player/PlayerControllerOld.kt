/*
 * Runs one playable content through the player: it loads the stream on an IO coroutine, lets ads
 * be handled first when the content has not had them, starts playback on the main thread and
 * reports the result as a PlayerControllerState. The private fields hold the load's progress and
 * outcome. Each step that changes them calls updateState, which folds them, with the current
 * content and availability, into statesFlow. Loads are serialized: a new load cancels the previous
 * one and waits for it before touching the shared fields.
 */
package com.talnemex.common.player

import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.content.stream.cases.GetStreamForPlayableContent
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.common.player.usecases.ObservePlayerContentWithAvailabilityState
import com.talnemex.eventbasedplayer.EventPlayerInterface
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import toothpick.ktp.KTP

object PlayerController {
    /**
     * Ad handling for loaded streams: it remembers which content id last had its ads handled and,
     * through adState, whether content playback is allowed.
     */
    private val observeAdState = CoreComponentHolder.component.observePlayerContentAdState
    private val rewindController by lazy { CoreComponentHolder.component.rewindController }
    private val adState = observeAdState.adState

    private val coroutinePlayer = CoroutinePlayer()
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private val content = MutableStateFlow<PlayerControllerState.ContentState>(PlayerControllerState.ContentState.Empty)
    /**
     * Set from the failure of the last load and cleared when a load succeeds or closes the player;
     * it is published as blockingType.
     */
    private var blockedType: PlayerControllerState.BlockingType? = null
    private var loadingStream: Boolean = false
    private var relatedContentContext: RelatedContentContext = RelatedContentContext.Empty
    private var streamSource: StreamSource? = null
    private var isWaitingForPlayback: Boolean = false
    private var streamInfo: StreamItem? = null
    private var loadStreamJob: Job? = null
    private val owner: Any = Any()

    /**
     * Resolved from the Toothpick root scope on first use, so the root modules must be installed
     * before then.
     */
    private val observeContentWithAvailabilityState by lazy {
        KTP.openRootScope().getInstance(ObservePlayerContentWithAvailabilityState::class.java, null)
    }
    private val contentWithAvailabilityState = PlayerContentWithAvailabilityState()
    private val volumeHelper: (Float) -> Unit = { volume ->
        coroutinePlayer.setVolume(volume)
    }
    private val state = MutableStateFlow(PlayerControllerState(contentState = PlayerControllerState.ContentState.Empty))
    val statesFlow: StateFlow<PlayerControllerState> = state

    private fun loadStreamAndPlayInternal(content: PlayableContent) {
        val previousJob = loadStreamJob
        // The new job captures the old one and cancels and joins it first, so the old load has
        // finished before the new one resets the fields.
        loadStreamJob = coroutineScope.launch {
            previousJob?.cancelAndJoin()
            streamInfo = null
            streamSource = null
            loadingStream = true
            updateState()
            try {
                val canPlayChromeCast = canPlayChromeCast()
                // Unless the content is offline video, the stream is requested for Chromecast and
                // then passed through resolveRedirect; otherwise the stream is used as loaded.
                val newStreamInfo = GetStreamForPlayableContent(content, canChromecast = canPlayChromeCast)
                    .let { stream ->
                        stream.takeIf { canPlayChromeCast }
                            ?.let { resolveRedirect(it) }
                            ?: stream
                    }
                if (LogTv.hasActiveLoggers()) {
                    LogTv.d(Log.createTag(), "[np] Stream loaded")
                }
                // Ads count as handled when observeAdState last handled this content id. A fresh
                // content gets its ads first and is not played here, and a handled one plays only
                // while adState allows content playback.
                val adsWereShown = observeAdState.lastHandledContentId == content.id
                coroutinePlayer.updateChapters(newStreamInfo.chapters)
                streamInfo = newStreamInfo
                isWaitingForPlayback = true
                if (!adsWereShown) {
                    Log.d(this@PlayerController, "[np] Handle ads before playing")
                    observeAdState.onStreamLoaded(content.id, newStreamInfo.ads)
                } else if (adState.contentPlaybackAllowed) {
                    Log.d(this@PlayerController, "[np] Play stream")
                    withContext(Dispatchers.Main) {
                        playStreamOnMain(newStreamInfo, canPlayChromeCast)
                    }
                }
                blockedType = null
                loadingStream = false
            } catch (exception: Throwable) {
                // Cancellation of this job is rethrown. A CancellationException raised while the
                // job is still active is handled below like other errors and leaves no blocking
                // type.
                if (exception is CancellationException && !isActive) throw exception
                loadingStream = false
                val availabilityState = contentWithAvailabilityState.watchAvailability
                // The player closes when the server says the content is not purchased, or when
                // availability is in any state other than ready or loading. Otherwise the error
                // blocks the player: an ApiError as StreamError, anything else as
                // PlaybackError(0).
                Log.e(exception) { streamErrorLogMessage(exception, availabilityState) }
                when {
                    (exception as? ApiError)?.hasError("not_purchased") == true ||
                            (availabilityState !is WatchAvailabilityState.ReadyToWatch &&
                                    availabilityState !is WatchAvailabilityState.Loading &&
                                    availabilityState !is WatchAvailabilityState.LoadingBeforeAgeCheck) -> {
                        if (LogTv.hasActiveLoggers()) {
                            LogTv.d(Log.createTag(), "[np] !isReadyToWatch ==> close player")
                        }
                        blockedType = null
                        setContent(null)
                    }

                    else -> {
                        blockedType = when (exception) {
                            is CancellationException -> null
                            is ApiError -> PlayerControllerState.BlockingType.StreamError(exception)
                            else -> PlayerControllerState.BlockingType.PlaybackError(0)
                        }
                    }
                }
            }
            updateState()
        }
    }

    /**
     * Builds the player source: DRM streams get the Chromecast form or a DrmStream with the
     * default license requester, and others a DefaultStream. Playback starts at the loaded
     * stream's startTime, else at 0.
     */
    private fun playStreamOnMain(stream: StreamItem, isChromecast: Boolean) {
        isWaitingForPlayback = true
        contentWithAvailabilityState.availabilityOwner = owner
        // Each progress tick recomputes availability with the current ad permission; the
        // live-start callback clears the waiting flag and publishes the state.
        coroutinePlayer.startPlayback(
            stream = stream.let { state ->
                state.drm?.let {
                    if (isChromecast) {
                        toDrmStreamChromecast(it)
                    } else {
                        DrmStream(state.url, state.formatType, it, createDefaultPlayerLicenseRequester())
                    }
                } ?: DefaultStream(state.url, state.formatType)
            },
            position = streamInfo?.startTime ?: 0,
            listener = { progress ->
                contentWithAvailabilityState.updateAvailability(
                    payloadProgress = progress,
                    contentPlaybackAllowed = adState.contentPlaybackAllowed
                )
            },
            onLiveStartsObserver = {
                isWaitingForPlayback = false
                updateState()
            }
        )
    }

    /**
     * Publishes the full state only while content is set; with Empty content the blocking type,
     * availability and player are dropped.
     */
    private fun updateState() {
        val content = content.value
        if (content !is PlayerControllerState.ContentState.Empty) {
            state.value = PlayerControllerState(
                contentState = content,
                blockingType = blockedType,
                watchAvailability = contentWithAvailabilityState.watchAvailability,
                player = coroutinePlayer
            )
        } else {
            state.value = PlayerControllerState(contentState = PlayerControllerState.ContentState.Empty)
        }
    }

    /**
     * Refetches the stream with forcePrepare and without Chromecast, and swaps only the player's
     * URL. Failures are dropped, and this job is separate from loadStreamJob.
     */
    private fun reloadStreamAndUpdateUrl(content: PlayableContent) {
        coroutineScope.launch {
            runCatching {
                val stream = GetStreamForPlayableContent(content, canChromecast = false, forcePrepare = true)
                Log.d(this@PlayerController, "[np] stream loaded")
                streamInfo = stream
                coroutinePlayer.updateDataSource(stream.url)
            }
        }
    }

    /**
     * Offline video is never cast; every other related-content context allows it.
     */
    private fun canPlayChromeCast(): Boolean =
        relatedContentContext !is RelatedContentContext.OfflineVideo

    /**
     * Binds the rewind controller to the player's pause, play and seek on the IO scope.
     */
    private fun startRewindTracking(player: EventPlayerInterface) {
        coroutineScope.launch {
            // The player may expose no flows; an empty flow is bound instead
            rewindController.blockAndBindToPlayerMethods(
                pauseMethod = player::pause,
                playMethod = player::play,
                seekMethod = player::seekTo,
                progressFlow = player.observeProgress() as? Flow<Nothing> ?: emptyFlow(),
                stateFlow = player.observeStatus() as? Flow<Nothing> ?: emptyFlow(),
            )
        }
    }

    private fun streamErrorLogMessage(
        exception: Throwable,
        availabilityState: WatchAvailabilityState?,
    ): String =
        "Can't load stream because '${exception.message}' error occurs, the isReadyToWatch = $availabilityState";
}
