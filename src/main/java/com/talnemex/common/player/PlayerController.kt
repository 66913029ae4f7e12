/*
 * A single process-wide coordinator that turns the content chosen through setContent into
 * playback, on either the local coroutine player or a cast device, and publishes one combined
 * PlayerControllerState for the UI and the media service. Content changes arrive asynchronously
 * from the availability observer; they reset stream, position and player state before autoplay
 * decides whether to load. Streams load on IO, and playStream is then posted to the UI thread.
 * Changes from the player, ads, cast, volume and readiness all feed into updateState, which
 * rebuilds the published state from the shared mutable fields. init must run first, because it
 * creates the media service connection and launches every collector; a repeated init replaces the
 * earlier collectors.
 */
package com.talnemex.common.player

import android.content.Context
import android.widget.FrameLayout
import com.norvolin.tv.vote.PlayerWatchListener
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventPlayButtonPressed
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.accessability.isReadyToWatch
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.content.stream.cases.GetStreamForPlayableContent
import com.talnemex.common.content.stream.StreamPlayerItem
import com.talnemex.common.features.advertisement.AdPlayerState
import com.talnemex.common.features.advertisement.ObserveAdEnabledInteractor
import com.talnemex.common.features.advertisement.ObserveAdPlayerStateInteractor
import com.talnemex.common.features.analytics.AnalyticsManager
import com.talnemex.common.features.analytics.toResourceType
import com.talnemex.common.player.analytics.AnalyticsListenersCreator
import com.talnemex.common.player.analytics.PlayerListenersCreatorInterface
import com.talnemex.common.player.chromecast.ChromecastPlayerState
import com.talnemex.common.player.session.BackgroundPlayingPreference
import com.talnemex.common.player.session.PlayerMediaService
import com.talnemex.common.player.session.PlayerMediaServiceConnection
import com.talnemex.common.player.states.ContentWithAvailabilityState
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.common.player.states.RelatedContentPlaylist
import com.talnemex.common.player.usecases.ObservePlayerContentWithAvailabilityState
import com.talnemex.coroutineplayer.core.CoroutinePlayer
import com.talnemex.coroutineplayer.rewind.RewindController
import com.talnemex.coroutineplayer.rewind.StepRewindHelper
import com.talnemex.eventbasedplayer.EventPlayerInterface
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.eventbasedplayer.state.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.PlayerState
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.kotlin.extensions.coroutine.getStubExceptionHandler
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.libmediaplayercommon.base.player.IviStreamSource
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.StreamSource
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerPreferencesHelper
import com.talnemex.libmediaplayercommon.base.player.utils.VolumeHelper
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import com.talnemex.utils.Log
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import toothpick.ktp.KTP
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

@Suppress("TooManyFunctions")
object PlayerController {
    /**
     * init replaces this scope after cancelling the old one, so every job launched from it dies
     * with the previous start. That includes stream loading and the rewind binding.
     */
    private var coroutineScope = CoroutineScope(getStubExceptionHandler(this))

    /**
     * Resolved lazily from the root dependency scope on first use. setContent and retryAfterError
     * write its content property, and init collects the states it emits.
     */
    internal val observeContentWithAvailabilityState by lazy {
        KTP.openRootScope().getInstance(ObservePlayerContentWithAvailabilityState::class.java)
    }

    private val listenersCreator: PlayerListenersCreatorInterface = AnalyticsListenersCreator()

    internal val observeAdState = ObserveAdPlayerStateInteractor(
        ObserveAdEnabledInteractor()
    )

    /**
     * The callback given here rebuilds the published state. init also collects observeVolume for
     * the same purpose.
     */
    val volumeHelper = VolumeHelper(TvApplication.instance) { updateState() }

    private var mediaServiceConnection: PlayerMediaServiceConnection? = null

    /**
     * Gets loadStreamAndPlay, reloadStreamAndUpdateUrl and onPlaybackCompleted as callbacks. The
     * lambda reads adState.contentPlaybackAllowed on each call, so the current ad state decides,
     * not a copied value.
     */
    internal val coroutinePlayer = CoroutinePlayer(
        MediaPlayerFactory,
        ::loadStreamAndPlay,
        ::reloadStreamAndUpdateUrl,
        ::onPlaybackCompleted,
        { adState.contentPlaybackAllowed }
    )

    /**
     * playStream replaces this with a new listener on each local load. stop and content changes
     * tell the current one that playback was stopped by the user.
     */
    internal var playerWatchListener: PlayerWatchListener? = null

    /**
     * The related items used by next/previous switching and by onPlaybackCompleted; only
     * setPlaylist changes it.
     */
    private var playlist = RelatedContentPlaylist(RelatedContentContext.Empty, emptyList())

    /**
     * updateState rebuilds this in full. stateFlow exposes it read-only, and init forwards each
     * value to the media service connection.
     */
    internal val playerControllerStateFlow = MutableStateFlow(PlayerControllerState.stub())

    /**
     * Receives play, pause, language and bandwidth commands. switchPlayer swaps it between
     * coroutinePlayer and ChromecastWrapper and rebinds rewind tracking to it.
     */
    private var currentPlayer: EventPlayerInterface = coroutinePlayer

    /**
     * The last ad state seen by onAdStateChanged. While it is Active, the published state is
     * Advertising whatever the other fields say.
     */
    internal var adState: AdPlayerState = AdPlayerState.Idle(false)

    /**
     * Mirrors the local player's state. Only onPlayerStateChanged writes it, and that method uses
     * it to drop repeated values.
     */
    private val playerState = MutableStateFlow<PlayerState>(PlayerState.Idle())

    /**
     * Read by updateState and switchPlayer. A Connected.Playback value supplies the playback state
     * when the local player is not active.
     */
    internal var chromecastState: ChromecastPlayerState = ChromecastPlayerState.Disconnected

    /**
     * Set from the watch availability whenever the content state changes; init collects it to
     * refresh the published state.
     */
    internal val isReadyToWatchFlow = MutableStateFlow(false)

    /**
     * The current content and its availability. Only onContentWithAvailabilityStateChanged and
     * retryAfterError replace it; other methods read it to find the playable content.
     */
    internal var contentWithAvailabilityState = ContentWithAvailabilityState.createUnavailable()

    /**
     * True from the moment a loaded stream is passed toward the player until the player reports a
     * non-idle state or an idle caused by an error. While it is true, updateState reports Loading
     * and onAdStateChanged does not replay streamInfo.
     */
    internal var isWaitingForPlayback: Boolean = false

    /**
     * ID of content that should play immediately after the content is ready. Is set after [setContent]
     * when do autoplay
     */
    private var autoplayIdentity: ContentIdentity? = null
    /**
     * True only while loadStreamAndPlayInternal waits for its stream request;
     * reloadStreamAndUpdateUrl leaves it untouched.
     */
    internal var loadingStream: Boolean = false

    /**
     * Reason why playback is blocked, if any
     */
    internal var blockedType: PlayerControllerState.BlockingType? = null
    /**
     * The job running the rewind controller's binding to the current player; replaced on each
     * player switch.
     */
    private var rewindJob: Job? = null

    /**
     * seekTo goes through this controller instead of going to the player directly.
     * startRewindTracking binds it to the current player's pause, play, seek, status and progress.
     */
    val rewindController = RewindController(StepRewindHelper.StepMode.Discrete(10_000))

    /**
     * Holds last created StreamItem, this allows to switch players without loading
     */
    internal var streamInfo: StreamItem? = null

    /**
     * Holds last created StreamSource, this allows to switch players without loading
     */
    internal var streamSource: StreamSource? = null

    /**
     * Holds last playback position, this allows to switch players without loading
     */
    internal var lastPlaybackPosition: Int? = null

    /**
     * Only one stream request runs at a time. Each load or reload cancels the previous job, and so
     * do stop and content changes.
     */
    private var streamLoadingJob: Job? = null

    private var isAttached = false

    /**
     * Emits only on transitions between active and non-active local player states; the cast
     * player's state does not count.
     */
    val isPlayerActiveFlow: Flow<Boolean>
        get() = playerState.map { it is PlayerState.Active }.distinctUntilChanged()

    fun onViewAttached() {
        isAttached = true
    }

    fun init(context: Context) {
        // The connection is created before the collectors so that the collector forwarding
        // controller states to it can be launched below.
        mediaServiceConnection = PlayerMediaService.createConnection(context)
        // A later start (a new main screen in the same process) replaces the collectors of the one
        // before, which would otherwise handle each change beside the new ones.
        coroutineScope.cancel()
        coroutineScope = CoroutineScope(getStubExceptionHandler(this))
        // Gives the wrapper switchPlayer as a callback, so the wrapper can move playback between
        // players.
        ChromecastWrapper.init(::switchPlayer, listenersCreator.createChromecastPlayerListeners())
        coroutineScope.launch(Dispatchers.IO) {
            // Update content based on availability changes
            observeContentWithAvailabilityState().collect {
                onContentWithAvailabilityStateChanged(it)
            }
        }
        coroutineScope.launch(Dispatchers.IO) { collectAdStates(coroutineScope) }
        // Local player states go through onPlayerStateChanged, which also feeds position and play
        // status to the ad interactor.
        coroutineScope.launch {
            coroutinePlayer.observeState().collect { onPlayerStateChanged(it) }
        }
        coroutineScope.launch(Dispatchers.Default) { observeChromecastState() }
        coroutineScope.launch { observePlayerControllerState() }
        coroutineScope.launch {
            volumeHelper.observeVolume().collect {
                updateState()
            }
        }
        // Binds rewind tracking to currentPlayer inside the new scope, because cancelling the old
        // scope ended the previous binding.
        updateRewindingTask()
        coroutineScope.launch {
            isReadyToWatchFlow.collect {
                updateState()
            }
        }
        coroutineScope.launch {
            BackgroundPlayingPreference.observe().collect {
                updateState()
            }
        }
        // Set up only when a connection was created. Each published controller state, including
        // the current one, is passed to it.
        mediaServiceConnection?.let { connection ->
            coroutineScope.launch {
                playerControllerStateFlow.collect {
                    connection.onPlayerStateChanged(it)
                }
            }
        }
        // Publishes a state built from the current fields at once, instead of waiting for the
        // first emission.
        updateState()
    }

    fun onViewDetached() {
        isAttached = false
    }

    /**
     * Does nothing when no playable content is known.
     */
    fun loadStreamAndPlay() {
        contentWithAvailabilityState.playableContentInfo?.content?.let(::loadStreamAndPlayInternal)
    }

    /**
     * Starts the loaded stream at lastPlaybackPosition when that is set, and otherwise at the
     * stream's stored offset, so a reload or player switch resumes where playback was. Does
     * nothing without playable content.
     */
    internal fun playStream(item: StreamItem, usesChromecastPlayer: Boolean) {
        contentWithAvailabilityState.playableContentInfo?.content?.let { playableContent ->
            val position = lastPlaybackPosition ?: item.lastVideoOffsetMs
            Log.d(this, "[np] play stream with offset $position, ")
            // The cast path leaves streamSource unchanged, so streamSource keeps the last local
            // source.
            if (usesChromecastPlayer) {
                ChromecastWrapper.load(item, position)
            } else {
                // Wraps the stream in an Ivi source when the stream asks for that player, then
                // sets the DRM type and license server on whichever source results.
                val streamSource = StreamSource(
                    item.url,
                    position,
                    PlayerPreferencesHelper.getAudioTrackDefaultLanguage(),
                    playableContent.id
                ).createStreamSourceForPlayer(item.streamPlayer).apply {
                    drmType = item.playerDrmType
                    licenseServer = item.licenseServer
                }
                // Passes the content's dvbPosition and two fixed flags. The listeners are a fresh
                // watch listener, stored in playerWatchListener, followed by the analytics
                // listeners for this stream and content.
                coroutinePlayer.load(
                    streamSource,
                    playableContent.dvbPosition,
                    true,
                    false,
                    listOfNotNull<IMediaPlayerEventsListener>(
                        PlayerWatchListener().also { playerWatchListener = it },
                        *listenersCreator.createCoroutinePlayerListeners(
                            item,
                            playableContent,
                            contentWithAvailabilityState.contentStatus
                        ).toTypedArray()
                    )
                )
                AnalyticsManager.eventPlay(playableContent)
                // Stored after the load so that onAdStateChanged can tell, by comparing ids,
                // whether the current content already has a source.
                this.streamSource = streamSource
            }
        }
    }

    /**
     * Follows redirects of the stream url and returns the item with the final url,
     * or null if the url was not redirected or could not be resolved
     */
    internal fun resolveRedirect(item: StreamItem): StreamItem? = runCatching {
        // runCatching catches any exception, from a malformed url to a timeout, and turns it into
        // null, so callers fall back to the original item.
        val url = URL(item.url)
        // Only http and https urls get a request; any other scheme returns null.
        val connection = url.openConnection() as? HttpURLConnection ?: return@runCatching null
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        connection.setRequestProperty("User-Agent", "StreamClient")
        // When redirects are followed, connection.url after connect holds the final address for
        // redirects within the same protocol.
        connection.instanceFollowRedirects = true
        connection.requestMethod = "GET"
        try {
            connection.connect()
            // Error responses give null. A 3xx that was not followed, such as one that changes
            // protocol, passes on to the Location check below.
            if (connection.responseCode >= 400) return@runCatching null
            val location = connection.getHeaderField("Location")
            val resolvedUrl = connection.url.toString()
            when {
                resolvedUrl != item.url -> {
                    Log.d("[np] redirected url $resolvedUrl")
                    item.copy(url = resolvedUrl)
                }

                location != null && location != item.url -> {
                    val locationUrl = URL(location)
                    Log.d("[np] redirected url $location (?${url.query})")
                    // Keep the original query if the redirect location has none
                    item.copy(
                        url = if (locationUrl.query == null && url.query != null) "$location?${url.query}" else location
                    )
                }

                else -> null
            }
        } finally {
            // Failures in disconnect are swallowed, so they cannot replace the result computed
            // above.
            runCatching { connection.disconnect() }
        }
    }.getOrNull()

    fun seekTo(position: Int) {
        rewindController.seekTo(position)
    }

    fun setLanguage(playerLanguage: PlayerLanguage) {
        currentPlayer.setLanguage(playerLanguage)
    }

    fun onSurfaceCreated(surfaceAdapter: SurfaceAdapterAbstract) {
        coroutinePlayer.onSurfaceCreated(surfaceAdapter)
    }

    fun onSurfaceSizeChanged(size: Size) {
        coroutinePlayer.onSurfaceSizeChanged(size)
    }

    fun onSurfaceDestroyed() {
        // Playback outlives the surface only when background playing is enabled; otherwise the
        // stream is stopped and the local player released.
        if (!BackgroundPlayingPreference.value) {
            stop()
        }
    }

    fun setBandwidth(bandwidth: PlayerBandwidth) {
        currentPlayer.setBandwidth(bandwidth)
    }

    fun play() {
        // Acts only when a playback state is known and paused; with neither an active local state
        // nor cast playback, nothing happens.
        if (getCurrentPlaybackState()?.paused == true) {
            currentPlayer.play()
        }
    }

    fun pause() {
        if (getCurrentPlaybackState()?.paused == false) {
            currentPlayer.pause()
        }
    }

    /**
     * Stops both players and any stream request. It keeps the content, streamInfo and
     * lastPlaybackPosition, so playIfReady can start again from the same point.
     */
    fun stop() {
        isWaitingForPlayback = false
        playerWatchListener?.handleStoppedByUser()
        ChromecastWrapper.stop()
        loadingStream = false
        coroutinePlayer.release()
        streamLoadingJob?.cancel()
    }

    fun getVolume(): Float {
        return volumeHelper.volume
    }

    /**
     * Acts only when the identity differs from the current content status, so repeating the same
     * content keeps playback running. The actual reset and autoplay happen later, when the
     * observer emits and onContentWithAvailabilityStateChanged runs.
     */
    fun setContent(content: PlayerInitialContent?, autoplay: Boolean = true) {
        val identity = content?.identity
        if (contentWithAvailabilityState.contentStatus?.contentIdentity != identity) {
            stop()
            volumeHelper.pendingSyncVolume()
            // Channels always autoplay; other content autoplays only when autoplay is true. Null
            // content clears the autoplay target.
            autoplayIdentity = identity.takeIf { autoplay || identity?.isChannel() == true }
            observeContentWithAvailabilityState.content = content
        }
    }

    fun setPlaylist(list: RelatedContentPlaylist) {
        playlist = list
        updateState()
    }

    fun stateFlow(): StateFlow<PlayerControllerState> = playerControllerStateFlow.asStateFlow()

    fun isPlayback(): Boolean {
        return playerControllerStateFlow.value is PlayerControllerState.Playback
    }

    fun isReadyToWatch(): Boolean =
        contentWithAvailabilityState.watchAvailability is WatchAvailabilityState.ReadyToWatch

    /**
     * Plays when the content is ready to watch, or when it is a channel and casting is not
     * possible. Clearing autoplayIdentity first stops later content state changes from starting
     * the load again.
     */
    fun playIfReady() {
        contentWithAvailabilityState.playableContentInfo?.content?.let { content ->
            if (contentWithAvailabilityState.watchAvailability.isReadyToWatch() ||
                content.isChannel && !canPlayChromeCast()
            ) {
                autoplayIdentity = null
                loadStreamAndPlay()
            }
        }
    }

    fun retryAfterError() {
        // The content is read back from the observer before the reset, so the same content is
        // requested again.
        val content = observeContentWithAvailabilityState.content
        blockedType = null
        // Replaced before setContent, so the identity check and the next emission are compared
        // against this unavailable state and not the failed one.
        contentWithAvailabilityState = ContentWithAvailabilityState.createUnavailable()
        setContent(content)
    }

    fun changeVolumeBy(volumeDiff: Float) {
        volumeHelper.changeBy(volumeDiff)
        updateState()
    }

    fun changeVolumeByKey(increase: Boolean) {
        volumeHelper.changeByValue(if (increase) 1 else -1)
        updateState()
    }

    fun pendingSyncVolume() {
        volumeHelper.pendingSyncVolume()
    }

    fun switchToNextContent(): Boolean {
        return switchToRelatedContentByOffset(1)
    }

    fun switchToPreviousContent(): Boolean {
        return switchToRelatedContentByOffset(-1)
    }

    private fun updateRewindingTask() {
        startRewindTracking(currentPlayer)
    }

    /**
     * Prefers the local player's active state and falls back to cast playback; null when neither
     * is playing.
     */
    private fun getCurrentPlaybackState(): PlaybackState? {
        return (playerState.value as? PlayerState.Active)?.playbackState
            ?: (chromecastState as? ChromecastPlayerState.Connected.Playback)?.playbackState
    }

    /**
     * Cancels the previous binding first, so rewind commands reach only the given player.
     */
    private fun startRewindTracking(player: EventPlayerInterface) {
        rewindJob?.cancel()
        rewindJob = coroutineScope.launch(getStubExceptionHandler(this)) {
            rewindController.blockAndBindToPlayerMethods(
                player::pause,
                player::play,
                player::seekTo,
                player.observeStatus() as Flow<PlaybackStatus>,
                player.observeProgress() as Flow<PlayerProgress>
            )
        }
    }

    /**
     * Sends the play analytics event, then loads on IO. ensureActive after the request drops the
     * result if stop, a content change or a newer load cancelled this job in the meantime.
     */
    private fun loadStreamAndPlayInternal(content: PlayableContent) {
        sendPlayAnalyticsIfNeeded()
        streamLoadingJob?.cancel()
        streamLoadingJob = coroutineScope.launch(Dispatchers.IO + getStubExceptionHandler(this)) {
            loadingStream = true
            updateState()
            // A resolved redirect replaces the item, and a null from resolveRedirect keeps the
            // original. A failed load leaves stream null, with blockedType set by loadStream.
            val stream = content.loadStream()?.let { resolveRedirect(it) ?: it }
            ensureActive()
            loadingStream = false
            streamInfo = stream
            if (stream != null) {
                // Set before posting so updateState keeps reporting Loading until the player
                // reports a non-idle state or an error, and before the ads hear of the stream, so
                // that their start does not hand it to the player a second time.
                isWaitingForPlayback = true
                // The ads of the stream decide when its content may play.
                observeAdState.onStreamLoaded(content.id, stream.ads)
                // canPlayChromeCast is checked on the UI thread at play time, not at load time.
                ThreadUtils.postOnUiThread { playStream(stream, canPlayChromeCast()) }
            }
            // Publishes Loading while the stream waits for the player or, if the load failed, the
            // state that follows from the cleared flags.
            updateState()
        }
    }

    /**
     * Returns the receiver unchanged unless the stream asks for the Ivi player and appVersion,
     * key, k1, k2, session and vodType are all present. contentId and trailerId fall back to 0
     * when missing or not numeric.
     */
    private fun StreamSource.createStreamSourceForPlayer(streamPlayer: StreamPlayerItem?): StreamSource {
        val iviItem = streamPlayer?.takeIf { it.type == StreamPlayerItem.PlayerType.IVI_PLAYER } ?: return this
        return IviStreamSource(
            uri,
            seekPositionMs,
            language,
            id,
            iviItem.appVersion ?: return this,
            iviItem.key ?: return this,
            iviItem.k1 ?: return this,
            iviItem.k2 ?: return this,
            iviItem.session ?: return this,
            iviItem.contentId?.toIntOrNull() ?: 0,
            iviItem.trailerId?.toIntOrNull() ?: 0,
            iviItem.vodType ?: return this
        ).apply {
            // When an activity was last started, the Ivi source gets that activity and its
            // iviContainer layout; otherwise no activity is set here.
            LastStartedActivityLink.activity?.let { activity ->
                setActivityAndLayout(activity, activity.findViewById<FrameLayout>(R.id.iviContainer))
            }
        }
    }

    /**
     * Passed to the coroutine player. Fetches the stream again without touching loadingStream or
     * isWaitingForPlayback, and plays it through playStream at lastPlaybackPosition.
     */
    private fun reloadStreamAndUpdateUrl() {
        contentWithAvailabilityState.playableContentInfo?.content?.let { content ->
            streamLoadingJob?.cancel()
            streamLoadingJob = coroutineScope.launch(getStubExceptionHandler(this) + Dispatchers.IO) {
                // A failed load ends the job quietly, apart from the blockedType that loadStream
                // sets.
                val stream = content.loadStream()?.let { resolveRedirect(it) ?: it } ?: return@launch
                ensureActive()
                streamInfo = stream
                ThreadUtils.postOnUiThread { playStream(stream, canPlayChromeCast()) }
            }
        }
    }

    /**
     * Called from the availability collector on IO. A different content id resets the stream,
     * position and players and picks a player. After that the published state is rebuilt, autoplay
     * is checked, and the player resumes if the content just became ready.
     */
    internal fun onContentWithAvailabilityStateChanged(
        newContentWithAvailabilityState: ContentWithAvailabilityState
    ) {
        val oldContentWithAvailabilityState = contentWithAvailabilityState
        contentWithAvailabilityState = newContentWithAvailabilityState
        if (oldContentWithAvailabilityState != newContentWithAvailabilityState) {
            isReadyToWatchFlow.value = newContentWithAvailabilityState.watchAvailability.isReadyToWatch()
            val oldContent = oldContentWithAvailabilityState.playableContentInfo?.content
            val newContent = newContentWithAvailabilityState.playableContentInfo?.content
            // Equal ids, including both being null, count as the same content, so availability
            // changes for it keep the running stream.
            val isInitialContent = oldContent?.id == newContent?.id
            if (!isInitialContent) {
                // Clears everything tied to the old stream, so playStream and onAdStateChanged
                // cannot reuse it for the new content.
                isWaitingForPlayback = false
                streamInfo = null
                streamSource = null
                lastPlaybackPosition = null
                playerWatchListener?.handleStoppedByUser()
                coroutinePlayer.release()
                ChromecastWrapper.stop()
                streamLoadingJob?.cancel()
                loadingStream = false
                blockedType = null
                ChromecastWrapper.setContent(newContent)
                AnalyticsManager.sendIndex(newContent)
                observeAdState.onContentChanged()
                // Runs after the reset with the new content in place, so canPlayChromeCast sees
                // whether the new content is offline.
                switchPlayer()
            }

            updateState()

            // Check separately availability and playable content info
            if (oldContentWithAvailabilityState.watchAvailability != newContentWithAvailabilityState.watchAvailability ||
                oldContentWithAvailabilityState.playableContentInfo != newContentWithAvailabilityState.playableContentInfo
            ) {
                // Autoplay starts when the waiting identity matches the playable content, its
                // parent id or the content status identity. Once playIfReady starts playback, it
                // clears autoplayIdentity so this fires only once.
                autoplayIdentity?.takeIf {
                    it == newContentWithAvailabilityState.playableContentInfo?.content?.identity ||
                        it.id == newContentWithAvailabilityState.playableContentInfo?.content?.parentId ||
                        it == newContentWithAvailabilityState.contentStatus?.contentIdentity
                }?.let {
                    playIfReady()
                }
            }

            // Resume when content became ready to watch
            if (oldContentWithAvailabilityState.watchAvailability != newContentWithAvailabilityState.watchAvailability &&
                newContentWithAvailabilityState.watchAvailability.isReadyToWatch()
            ) {
                coroutinePlayer.resumeIfPrepared()
            }
            AnalyticsManager.sendIndex(newContentWithAvailabilityState.playableContentInfo?.content)
        }
    }

    /**
     * Finds the current item by id and moves by offset. Going back from the first item wraps to
     * the last, while going past the end returns false. With three items and the current one at
     * index 0, offset -1 gives -1 and then 2; at index 2, offset 1 gives 3, which is out of range.
     * Also returns false when the current content is not in the list.
     */
    private fun switchToRelatedContentByOffset(offset: Int): Boolean {
        val list = playlist.playlist
        val current = contentWithAvailabilityState.playableContentInfo?.content?.identity?.id
        val index = list.indexOfFirst { it.id == current }.takeIf { it >= 0 }
        val content = index?.plus(offset)
            ?.let { if (it < 0) list.size - 1 else it }
            ?.let { if (it < list.size) it else null }
            ?.let { list[it] }
        return content?.let {
            setContent(it)
            true
        } ?: false
    }

    /**
     * Sets the position to 0 so a replay starts at the beginning instead of the finished position.
     * With no next item, the content is cleared.
     */
    private fun onPlaybackCompleted() {
        lastPlaybackPosition = 0
        if (!switchToRelatedContentByOffset(1)) setContent(null)
    }

    /**
     * Moving to cast reloads the stream if the local player was active, so playStream sends it to
     * the cast device at lastPlaybackPosition. Losing cast during cast playback stops the cast and
     * reloads locally.
     */
    internal fun switchPlayer() {
        val newPlayer = when {
            canPlayChromeCast() -> {
                if (playerState.value is PlayerState.Active) {
                    coroutinePlayer.release()
                    loadStreamAndPlay()
                }
                ChromecastWrapper
            }

            // Casting is no longer possible, as the session has ended or the content is offline,
            // while the cast device was playing, so playback moves back to the local player.
            chromecastState is ChromecastPlayerState.Connected.Playback -> {
                ChromecastWrapper.stop()
                loadStreamAndPlay()
                coroutinePlayer
            }

            else -> coroutinePlayer
        }

        // Only an actual change clears isWaitingForPlayback and rebinds rewind tracking to the new
        // player.
        if (newPlayer != currentPlayer) {
            isWaitingForPlayback = false
            currentPlayer = newPlayer
            updateRewindingTask()
        }
    }

    /**
     * With a connected device, content whose offline flag is not true, or no content at all,
     * counts as castable.
     */
    fun canPlayChromeCast() = ChromecastWrapper.isConnected() &&
        contentWithAvailabilityState.playableContentInfo?.content?.isOffline != true

    /**
     * Vod gives its position and Timeshift its offset. Other progress kinds give null, which
     * leaves lastPlaybackPosition as it was.
     */
    internal fun getPlaybackPosition(progress: PlayerProgress?): Int? {
        return when (progress) {
            is PlayerProgress.Vod -> progress.positionMs
            is PlayerProgress.Timeshift -> progress.offset
            else -> null
        }
    }

    /**
     * Repeated states are dropped. If an idle state caused by an error arrives while the content
     * is not ready to watch, the content is cleared before the new state is stored.
     */
    internal fun onPlayerStateChanged(newState: PlayerState) {
        if (playerState.value == newState) return
        val isIdleNow = newState is PlayerState.Idle
        if (newState is PlayerState.Idle && newState.causedByError && !isReadyToWatch()) {
            setContent(null)
        }
        playerState.value = newState
        val playbackState = (newState as? PlayerState.Active)?.playbackState
        val playbackPosition = getPlaybackPosition(playbackState?.progress)
        // Buffering falls back to 0 when the state is not active or has no QoS data.
        playerWatchListener?.updateBuffering(playbackState?.qos?.mBufferingTimeSecPerHour ?: 0)
        if (playbackPosition != null) lastPlaybackPosition = playbackPosition
        val playbackPlaying = (newState as? PlayerState.Active)?.playbackState?.paused == false

        // The ad interactor gets the playing flag, plus the position only for Vod progress, and
        // null otherwise.
        observeAdState.onPlaybackStatusChanged(playbackPlaying)
        observeAdState.onPlaybackPositionChanged(
            ((newState as? PlayerState.Active)?.playbackState?.progress as? PlayerProgress.Vod)?.positionMs
        )

        // Any non-idle state or error ends the wait for playback; a plain idle keeps Loading
        // published.
        if (!isIdleNow || (newState as? PlayerState.Idle)?.causedByError == true) {
            isWaitingForPlayback = false
        }
        updateState()
    }

    /**
     * Acts only on a changed ad state, and drives playback only when contentPlaybackAllowed flips.
     * When it turns off, the current player pauses; when it turns on, a non-idle player resumes.
     * An idle player gets streamInfo replayed on the UI thread, unless a stream is already on its
     * way or the current content already has a source.
     */
    internal fun onAdStateChanged(state: AdPlayerState) {
        if (adState != state) {
            val wasContentEnabled = adState.contentPlaybackAllowed
            adState = state
            updateState()
            if (wasContentEnabled != state.contentPlaybackAllowed) {
                // Control playback only if playback status was changed
                if (!state.contentPlaybackAllowed) {
                    currentPlayer.pause()
                } else if (playerState.value !is PlayerState.Idle) {
                    // Resume in case player is up and running, or was prepared while the ad played.
                    currentPlayer.play()
                } else if (playerState.value is PlayerState.Idle) {
                    // Play the last loaded stream if the current content has no stream source yet
                    // and none is on its way to the player
                    if (!isWaitingForPlayback && contentWithAvailabilityState.playableContentInfo?.content?.id != streamSource?.id) {
                        streamInfo?.let { ThreadUtils.postOnUiThread { playStream(it, canPlayChromeCast()) } }
                    }
                }
            }
        }
    }

    /**
     * Picks the published state in priority order: an active ad, then loading, then idle, then
     * playback, with Loading as the fallback when no case matches.
     */
    internal fun updateState() {
        val advertisingState = adState
        val playerState = playerState.value
        val chromecastPlayerState = chromecastState
        val contentState = contentWithAvailabilityState
        // A stored blocking reason is shown only while the content is ready to watch; otherwise
        // the idle state uses the player's error code, if any.
        val actualBlockingType = if (contentState.watchAvailability.isReadyToWatch()) blockedType else null

        val playbackState = (playerState as? PlayerState.Active)?.playbackState
            ?: (chromecastPlayerState as? ChromecastPlayerState.Connected.Playback)?.playbackState

        val newState = when {
            advertisingState is AdPlayerState.Active -> PlayerControllerState.Advertising(
                contentWithAvailability = contentState,
                relatedContentPlaylist = playlist,
                adState = advertisingState
            )

            loadingStream || isWaitingForPlayback -> PlayerControllerState.Loading(
                contentWithAvailability = contentState,
                relatedContentPlaylist = playlist
            )

            // Idle needs the local player and the ads to be idle, and the cast device to be
            // disconnected or idle; a cast device in any other state falls through.
            playerState is PlayerState.Idle && advertisingState is AdPlayerState.Idle &&
                (chromecastPlayerState is ChromecastPlayerState.Disconnected || chromecastPlayerState is ChromecastPlayerState.Connected.Idle) -> PlayerControllerState.Idle(
                contentWithAvailability = contentState,
                relatedContentPlaylist = playlist,
                blockingType = actualBlockingType
                    ?: playerState.errorCode?.let { PlayerControllerState.BlockingType.PlaybackError(it.toInt()) }
            )

            playbackState != null -> {
                val isOfflineVideo = contentState.playableContentInfo?.content?.isOffline == true
                // Secure when the content is offline, the stream source's DRM type differs from
                // the unknown constant, or the source is an Ivi source.
                PlayerControllerState.Playback(
                    contentWithAvailability = contentState,
                    relatedContentPlaylist = playlist,
                    playback = playbackState,
                    isSecure = isOfflineVideo || streamSource?.drmType != TalneMexMediaPlayer.MEDIA_PLAYER_DRM_TYPE_UNKNOWN || streamSource is IviStreamSource,
                    playerType = when (chromecastPlayerState) {
                        is ChromecastPlayerState.Connected.Playback -> PlayerControllerState.PlayerType.Chromecast
                        else -> when {
                            // Player type 10 is the Ivi player
                            coroutinePlayer.player?.playerType == 10 -> PlayerControllerState.PlayerType.Ivi
                            else -> PlayerControllerState.PlayerType.TalneMex
                        }
                    }
                )
            }

            else -> PlayerControllerState.Loading(
                contentWithAvailability = contentState,
                relatedContentPlaylist = playlist
            )
        }
        playerControllerStateFlow.value = newState
    }

    /**
     * Loads the stream of the content. An API error is kept as the reason that blocks playback,
     * and a cancellation is passed on to the calling job.
     */
    private suspend fun PlayableContent.loadStream(): StreamItem? = try {
        GetStreamForPlayableContent(this)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        blockedType = if (e is ApiError) {
            PlayerControllerState.BlockingType.StreamError(e)
        } else {
            PlayerControllerState.BlockingType.PlaybackError(0)
        }
        null
    }

    /**
     * Called at the start of each load, before the stream request; nothing is sent without
     * playable content.
     */
    private fun sendPlayAnalyticsIfNeeded() {
        contentWithAvailabilityState.playableContentInfo?.content?.let { content ->
            Analytics.sendEvent(
                eventPlayButtonPressed(content.identity.type.toResourceType(), content.slug)
            )
        }
    }
}
