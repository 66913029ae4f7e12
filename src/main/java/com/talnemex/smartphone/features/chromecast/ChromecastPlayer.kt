/*
 * Connects a Google Cast session and its remote media client to the app's Chromecast player
 * interface, exposing receiver status and progress as flows. init registers a session manager
 * listener on the main dispatcher, and session changes then pass through updateCastSession,
 * updateClient and setNewClient, which move the status and progress callbacks onto the current
 * remote media client. Those callbacks feed two state flows, remotePlayerState and progressState,
 * which observeState, observeStatus and observeProgress map to the shared player types. A stream
 * load sets initialLoading, so the state reads CastingLoading until the receiver reports playing
 * or disconnects. When no client exists yet, the load sets startWhenConnected, which setNewClient
 * checks when a client attaches. init must run first, because every remote command is launched in
 * the scope it creates.
 */
package com.talnemex.smartphone.features.chromecast

import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.player.chromecast.ChromecastPlayerInterface
import com.talnemex.common.player.chromecast.ChromecastPlayerState
import com.talnemex.common.player.chromecast.IChromecastListener
import com.talnemex.common.utils.stateFlow
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.eventbasedplayer.state.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.smartphone.features.mediaroute.CastContextFactory
import com.talnemex.smartphone.features.mediaroute.MediaInfoUtils
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ChromecastPlayer : ChromecastPlayerInterface {

    /**
     * isConnected tests for Connected, so CastingLoading and Disconnected both count as not
     * connected, even though CastingLoading is only produced while a client exists.
     */
    private sealed class CastPlayerState {
        object Disconnected : CastPlayerState()
        sealed class Connected : CastPlayerState() {
            object Unknown : Connected()
            object Playing : Connected()
            object Idle : Connected()
            object Buffering : Connected()
            object Loading : Connected()
            object Paused : Connected()
        }

        object CastingLoading : CastPlayerState()
    }

    /**
     * Replaced as a whole by init; load, pause, play and stop notify these before sending their
     * command.
     */
    private var listeners: List<IChromecastListener> = emptyList()
    /**
     * Set by init; the private load() calls it when the receiver is not already showing
     * playableContent.
     */
    private var loadStreamAndPlay: (() -> Unit)? = null

    /**
     * Null when the receiver reports a duration of 0; observeProgress drops these nulls.
     */
    private val progressState = stateFlow<PlayerProgress?>(null)
    private val remotePlayerState = stateFlow<CastPlayerState>(CastPlayerState.Disconnected)

    /**
     * The first callback handles session changes; the second stops playback.
     */
    private val sessionManagerListener =
        SessionManagerListener(
            { updateCastSession(it) },
            { stop() }
        )

    private val currentSessionListener = CastSessionListener(
        { updateClient() }
    )

    private val remoteClientStatusListener = RemoteMediaClientStatusListener(
        { updatePlayerStatus() },
        { updateRemoteMediaInfo() }
    )

    /**
     * Registered with a 500 ms interval in setNewClient.
     */
    private val remoteClientProgressListener = RemoteMediaClientProgressListener(
        { position, duration -> updateProgress(position, duration) }
    )

    /**
     * First read inside init's coroutine; if no shared cast context is available, it is null and
     * the session calls are skipped.
     */
    private val sessionManager: SessionManager? by lazy {
        CastContextFactory.getSharedInstance()?.sessionManager
    }

    /**
     * Created by init; until then every scope?.launch does nothing, so remote commands are
     * dropped.
     */
    private var scope: CoroutineScope? = null
    private var currentSession: CastSession? = null
    private var remoteClient: RemoteMediaClient? = null

    private var playableContent: PlayableContent? = null
    /**
     * The id last extracted from the receiver's media info; load() compares it with
     * playableContent.id to decide between resuming and reloading.
     */
    private var currentItemId: String? = null

    // Load as soon as a remote client becomes available
    private var startWhenConnected = false
    /**
     * Set by load(stream); updatePlayerStatus clears it once the receiver reports Playing or is
     * disconnected, and resetInitialLoading clears it when no media info can be built.
     */
    private var initialLoading = false

    /**
     * Does nothing, not even a status refresh, when the same client instance is passed again.
     */
    private fun setNewClient(remoteClient: RemoteMediaClient?) {
        val oldRemoteClient = this.remoteClient
        if (oldRemoteClient != remoteClient) {
            // Removing the callbacks from the old client first means a replaced client can no
            // longer push status or progress.
            oldRemoteClient?.apply {
                removeProgressListener(remoteClientProgressListener)
                unregisterCallback(remoteClientStatusListener)
            }
            this.remoteClient = remoteClient
            remoteClient?.apply {
                registerCallback(remoteClientStatusListener)
                addProgressListener(remoteClientProgressListener, 500L)
            }
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "update client ${this.remoteClient != null}")
            }
            // Read before updatePlayerStatus, because that call's else branch clears
            // startWhenConnected.
            val loadPending = startWhenConnected
            updatePlayerStatus()
            updateRemoteMediaInfo()
            // For example, load(stream) with no client first resolves to Disconnected, which
            // clears initialLoading, and then sets startWhenConnected; when a client reporting
            // Idle attaches, the state becomes Connected.Idle, isConnected is true, and load()
            // runs.
            if (loadPending && isConnected()) {
                load()
            }
        }
    }

    /**
     * updateClient runs even when the session is unchanged, so the session's current remote client
     * is always read again.
     */
    private fun updateCastSession(castSession: CastSession?) {
        val oldSession = currentSession
        if (oldSession != castSession) {
            oldSession?.removeCastListener(currentSessionListener)
            currentSession = castSession
            castSession?.addCastListener(currentSessionListener)
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "update session ${currentSession != null}")
            }
        }

        updateClient()
    }

    private fun updateClient() {
        setNewClient(currentSession?.remoteMediaClient)
    }

    /**
     * A null client maps to Disconnected; unrecognised player states map to Unknown.
     */
    private fun updatePlayerStatus() {
        val newStatus = remoteClient?.let { client ->
            when (client.playerState) {
                MediaStatus.PLAYER_STATE_UNKNOWN -> CastPlayerState.Connected.Unknown
                MediaStatus.PLAYER_STATE_PLAYING -> CastPlayerState.Connected.Playing
                MediaStatus.PLAYER_STATE_PAUSED -> CastPlayerState.Connected.Paused
                MediaStatus.PLAYER_STATE_BUFFERING -> CastPlayerState.Connected.Buffering
                MediaStatus.PLAYER_STATE_LOADING -> CastPlayerState.Connected.Loading
                MediaStatus.PLAYER_STATE_IDLE -> CastPlayerState.Connected.Idle
                else -> CastPlayerState.Connected.Unknown
            }
        } ?: CastPlayerState.Disconnected

        // For example, just after load(stream) a Buffering report with initialLoading true yields
        // CastingLoading; the next Playing report clears both flags and publishes Playing.
        val state = when {
            initialLoading && newStatus != CastPlayerState.Disconnected && newStatus != CastPlayerState.Connected.Playing -> {
                CastPlayerState.CastingLoading
            }
            else -> {
                startWhenConnected = false
                initialLoading = false
                newStatus
            }
        }

        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "remotePlayerState = $newStatus")
        }

        // remotePlayerState is a MutableStateFlow (asStateFlow needs one), so tryEmit always
        // succeeds and equal states are conflated.
        remotePlayerState.tryEmit(state)
    }

    /**
     * Runs only while the receiver has media info; otherwise currentItemId keeps its previous
     * value.
     */
    private fun updateRemoteMediaInfo() {
        remoteClient?.mediaInfo?.let { mediaInfo ->
            currentItemId = MediaInfoUtils.extractDataId(mediaInfo)
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "updateRemoteMediaInfo $currentItemId")
            }

            // Only an id that differs from the local content while the receiver is not idle
            // reaches the type switch; unrecognised types fall through to Unit.
            val itemId = currentItemId
                ?.takeIf {
                    id -> id != playableContent?.id && !isIdle()
                }
            if (itemId != null) {
                MediaInfoUtils.extractDataType(mediaInfo)?.let { dataType ->
                    when (dataType) {
                        "movie" -> {
                            ContentIdentity.movie(itemId)
                        }
                        "episode" -> {
                            ContentIdentity.episode(itemId)
                        }
                        "channel" -> {
                            ContentIdentity.channel(itemId)
                        }
                        "event" -> {
                            ContentIdentity.event(itemId)
                        }
                        else -> {
                            Unit
                        }
                    }
                }
            }
        }
    }

    /**
     * A duration of -1 is reported as live with position 0; for example, position 30000 and
     * duration 120000 give Vod(30000, 120000).
     */
    private fun updateProgress(position: Long, duration: Long) {
        val progress = when {
            duration == 0L -> null
            duration == -1L -> PlayerProgress.Live(0)
            else -> PlayerProgress.Vod(position.toInt(), duration.toInt())
        }
        progressState.tryEmit(progress)
    }

    override fun init(loadStream: () -> Unit, listener: List<IChromecastListener>) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "onViewAttached")
        }
        // Listener registration and the first session read are dispatched to the main thread as a
        // coroutine rather than run inline.
        scope = CoroutineScope(Dispatchers.Main).apply {
            launch {
                sessionManager?.addSessionManagerListener(sessionManagerListener, CastSession::class.java)
                updateCastSession(sessionManager?.currentCastSession)
            }
        }
        loadStreamAndPlay = loadStream
        listeners = listener
    }

    /**
     * These read the latest published state, so a CastingLoading overlay makes all three false.
     */
    private fun isIdle() = remotePlayerState.value is CastPlayerState.Connected.Idle
    private fun isPaused() = remotePlayerState.value is CastPlayerState.Connected.Paused
    private fun isPlaying() = remotePlayerState.value is CastPlayerState.Connected.Playing

    /**
     * Only stored here; load(stream) and load() read it later.
     */
    override fun setContent(playableContent: PlayableContent?) {
        this.playableContent = playableContent
    }

    override fun setLanguage(language: PlayerLanguage) {
        // Unsupported value
    }

    override fun setBandwidth(bandwidth: PlayerBandwidth) {
        // Unsupported value
    }

    override fun isConnected(): Boolean {
        return remotePlayerState.value is CastPlayerState.Connected
    }

    /**
     * Both inputs are state flows, so this emits at once and again whenever either changes.
     */
    override fun observeState(): Flow<ChromecastPlayerState> {
        return combine(progressState, remotePlayerState) { progress, state ->
            toChromecastPlayerState(state, progress)
        }
    }

    override fun observeStatus(): Flow<PlaybackStatus> {
        return remotePlayerState.map { toPlaybackStatus(it) }
    }

    override fun observeProgress(): Flow<PlayerProgress> {
        return progressState.filterNotNull()
    }

    /**
     * The status is republished before the coroutine so that observers see CastingLoading right
     * away when a client exists. The stream then starts with autoplay at seekPositionMs.
     */
    override fun load(stream: StreamItem, seekPositionMs: Int) {
        Log.d(this, "castStreamAndPlay")
        initialLoading = true
        updatePlayerStatus()
        scope?.launch {
            val content = playableContent

            if (content != null) {
                MediaInfoUtils.buildMediaInfo(content, stream)?.let { mediaInfo ->
                    remoteClient?.load(mediaInfo,
                        MediaLoadOptions.Builder()
                            .setAutoplay(true)
                            .setPlayPosition(seekPositionMs.toLong())
                            .build())
                            ?: run {
                        // With no client yet, the load is left for setNewClient to start.
                        startWhenConnected = true
                    }
                } ?: resetInitialLoading()
            } else {
                resetInitialLoading()
            }
        }
    }

    private fun resetInitialLoading() {
        initialLoading = false
        updatePlayerStatus()
    }

    /**
     * If the receiver already shows the same id and is not idle, this only resumes it when paused;
     * otherwise it asks the caller to load the stream again.
     */
    private fun load() {
        Log.d(this, "load")
        listeners.forEach {
            it.onLoad()
        }
        scope?.launch {
            if ((playableContent?.id == currentItemId) && !isIdle()) {
                if (((playableContent?.id) == currentItemId) && isPaused()) {
                    play()
                }
                return@launch
            }

            loadStreamAndPlay?.invoke()
        }
    }

    /**
     * Acts only in the Playing state; listeners are told before the pause is sent asynchronously.
     */
    override fun pause() {
        if (!isConnected() || !isPlaying()) {
            return
        }
        Log.d(this, "pause")
        listeners.forEach {
            it.onPause()
        }
        scope?.launch {
            remoteClient?.pause()
        }
    }

    /**
     * Acts only in the Paused state, so a buffering or loading receiver is not resumed.
     */
    override fun play() {
        if (!isConnected() || !isPaused()) {
            return
        }
        Log.d(this, "play")
        listeners.forEach {
            it.onPlay()
        }
        scope?.launch {
            remoteClient?.play()
        }
    }

    /**
     * Ignored when disconnected or idle; the session-ended callback also goes through this guard.
     */
    override fun stop() {
        if (!isConnected() || isIdle()) {
            return
        }
        Log.d(this, "stop")
        listeners.forEach {
            it.onStop()
        }
        scope?.launch {
            remoteClient?.stop()
        }
    }

    /**
     * Keeps the current play or pause state and notifies no listener.
     */
    override fun seekTo(position: Int) {
        if (!isConnected() || isIdle()) {
            return
        }
        Log.d(this, "seekTo")
        scope?.launch {
            val seekOptions = MediaSeekOptions.Builder()
                .setPosition(position.toLong())
                .setResumeState(MediaSeekOptions.RESUME_STATE_UNCHANGED)
                .build()
            remoteClient?.seek(seekOptions)
        }
    }

    /**
     * Playing, Paused and Buffering become Playback with the latest progress, zero sizes and
     * paused and buffering flags taken from the state; Idle and Unknown become Idle; Loading and
     * CastingLoading become Loading.
     */
    private fun toChromecastPlayerState(
        castState: CastPlayerState,
        progress: PlayerProgress?
    ): ChromecastPlayerState {
        return when (castState) {
            CastPlayerState.Disconnected -> ChromecastPlayerState.Disconnected
            is CastPlayerState.Connected.Playing,
            is CastPlayerState.Connected.Paused,
            is CastPlayerState.Connected.Buffering,
            -> ChromecastPlayerState.Connected.Playback(
                PlaybackState(
                    Size(0, 0),
                    Size(0, 0),
                    null,
                    progress,
                    castState == CastPlayerState.Connected.Paused,
                    castState == CastPlayerState.Connected.Buffering,
                    null,
                    null,
                    null
                )
            )
            CastPlayerState.Connected.Idle,
            CastPlayerState.Connected.Unknown,
            -> ChromecastPlayerState.Connected.Idle
            is CastPlayerState.Connected.Loading,
            CastPlayerState.CastingLoading,
            -> ChromecastPlayerState.Connected.Loading
        }
    }

    /**
     * Buffering is reported as PLAYING, and Disconnected as IDLE, just like a connected idle
     * receiver.
     */
    private fun toPlaybackStatus(castState: CastPlayerState): PlaybackStatus {
        return when (castState) {
            CastPlayerState.Disconnected -> PlaybackStatus.IDLE
            CastPlayerState.Connected.Idle,
            CastPlayerState.Connected.Unknown,
                -> PlaybackStatus.IDLE
            is CastPlayerState.Connected.Loading,
            CastPlayerState.CastingLoading,
                -> PlaybackStatus.LOADING
            is CastPlayerState.Connected.Paused -> PlaybackStatus.PAUSED
            is CastPlayerState.Connected.Playing,
            is CastPlayerState.Connected.Buffering,
                -> PlaybackStatus.PLAYING
        }
    }
}
