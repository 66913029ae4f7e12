/*
 * Plays one stream in a TextureView-backed view, using a single media player that every PlayerView
 * instance shares through the companion object. startStream records the URL, id, seek offset and
 * looping flag, asks for a surface and calls onStartPlayIfReady. Playback starts only once a URL,
 * an id and a created surface are all present and no asynchronous release of the shared player is
 * still running. Stopping, detaching, hiding the window, withholding playback and the app leaving
 * the foreground all lead to stopPlayer or releasePlayer, which free the shared player on an IO
 * coroutine.
 */
package com.talnemex.common.player.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.TextureView
import android.widget.FrameLayout

import com.talnemex.common.R
import com.talnemex.common.content.stream.PreviewItem
import com.talnemex.connectivity.ForegroundHelper
import com.talnemex.libmediaplayercommon.MediaPlayerCreationHelper
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.StreamSource
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterTexture
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filter

class PlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerHolder(context, attrs, defStyleAttr) {

    /**
     * onFirstFrameDisplayed fires on the player's first-frame info event, and also when
     * startStream finds the same stream already playing; onPlayerStopped fires only when
     * stopPlayer ends an active playback.
     */
    interface IPlayerViewListener {
        fun onFirstFrameDisplayed()
        fun onPlayerStopped()
    }

    /**
     * Armed by the prepared listener for preview players, so a preview stops itself after
     * playTimeoutMs; stopPlayer cancels it.
     */
    private val pauseTask = Runnable { stopPlayer() }

    private var listener: IPlayerViewListener? = null

    private var currentUrl: String? = null
    private var licenseServer: String? = null
    private var currentId: String? = null
    private var seekToMs = 0
    /**
     * Saved by allowPlayback(false) and reused as the seek offset by allowPlayback(true); reset to
     * null when startStream switches to a different URL.
     */
    private var continuePositionMs: Int? = null
    private var isPlaybackAllowed = true
    private var isLooping = false
    /**
     * Set when onStartPlayIfReady creates a player and cleared by stopPlayer or a new startStream;
     * the prepared listener reads it through a lambda, so a stop before preparation keeps the
     * player from resuming.
     */
    private var isPlayingState = false
    private var playerVolume = 0f
    private val isPreview: Boolean

    init {
        needCreateSurface = false
        val ta = context.obtainStyledAttributes(attrs, R.styleable.playerView, defStyleAttr, 0)
        // Preview mode is the default when the attribute is absent; it skips keepScreenOn and live
        // volume changes, and it arms the timed stop.
        isPreview = ta.getBoolean(R.styleable.playerView_isPreviewMode, true)
        ta.recycle()
    }

    /**
     * The texture callbacks are forwarded to PlayerHolder. The registered PlayerCallback posts its
     * work instead of running it inside the surface callback, so playback starts after the surface
     * exists and stops after it is gone.
     */
    override fun createSurface(): SurfaceAdapterAbstract {
        val textureView = TextureView(context)
        return SurfaceAdapterTexture.init(
            textureView,
            object : SurfaceAdapterTexture.IPlayerSurfaceTextureCallback {
                override fun surfaceCreated() = this@PlayerView.surfaceCreated()
                override fun surfaceDestroyed() = this@PlayerView.surfaceDestroyed()
                override fun surfaceChanged(width: Int, height: Int) =
                    this@PlayerView.surfaceChanged(3, width, height)
            }).also {
            addView(
                textureView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
                )
            )
            setCallback(object : PlayerHolder.PlayerCallback {
                override fun onCreated(holder: PlayerHolder, surface: SurfaceAdapterAbstract) {
                    post { onStartPlayIfReady() }
                }

                override fun onDestroyed(surface: SurfaceAdapterAbstract) {
                    post { stopPlayer() }
                }

                override fun onSizeChanged(
                    surface: SurfaceAdapterAbstract,
                    videoWidth: Int,
                    videoHeight: Int
                ) {
                }
            })
            setScaleType(1)
        }
    }

    /**
     * Each guard returns silently, so calling this early is harmless; the surface callback calls
     * it again once the surface is ready.
     */
    private fun onStartPlayIfReady() {
        val url = currentUrl ?: return
        if (!surfaceCreated) return
        val id = currentId ?: return
        // If a shared player exists, this launches its release and returns false with the retry
        // stored. onReleased then posts this method again, and by then player is null, so the
        // second pass gets true. With no player, it returns true at once.
        val canPlay = releasePlayer { post { onStartPlayIfReady() } }
        if (canPlay) {
            isPlayingState = true
            Companion.createPlayer(
                listener = listener,
                errorHandler = { stopPlayer() },
                setVideoSize = ::setVideoSize,
                isPlayingState = { isPlayingState },
                postPauseTask = { delayMs ->
                    removeCallbacks(pauseTask)
                    postDelayed(pauseTask, delayMs)
                },
                isPreview = isPreview,
                isLooping = isLooping,
                isPlaybackAllowed = { isPlaybackAllowed },
                volume = playerVolume
            )
            if (!isPreview) {
                keepScreenOn = true
            }
            surfaceAdapter?.setToPlayer(Companion.player)
            // Failures from setDataSource or prepareAsync stop the player and notify the listener.
            Companion.player?.runCatching {
                val streamSource = StreamSource(
                    url,
                    seekToMs,
                    id = id
                )
                streamSource.licenseServer = licenseServer
                setDataSource(streamSource)
                prepareAsync()
            }?.onFailure { stopPlayer() }
        }
    }

    fun setListener(listener: IPlayerViewListener?) {
        this.listener = listener
    }

    /**
     * Example: withholding at position 42000 saves 42000. Allowing again calls startStream with
     * the same URL, which keeps continuePositionMs, so the stream resumes at 42000 ms.
     */
    fun allowPlayback(allow: Boolean) {
        isPlaybackAllowed = allow
        if (allow) {
            currentId?.let {
                startStream(
                    currentUrl,
                    licenseServer,
                    it,
                    continuePositionMs ?: 0,
                    isLooping
                )
            }
        } else {
            // A position of 0 is ignored, so a previously saved position survives a player that
            // had not advanced yet.
            val seekTo = player?.currentPosition?.takeIf { it != 0 }
            if (seekTo != null) continuePositionMs = seekTo
            // The URL is kept so allowPlayback(true) can restart the same content.
            stopPlayer(false)
            releasePlayer()
        }
    }

    fun startStream(previewItem: PreviewItem, seekToMs: Int = 0, isLooping: Boolean = false) {
        val stream = previewItem.getStream()
        startStream(
            stream.url,
            stream.licenseServer,
            previewItem.id,
            seekToMs,
            isLooping
        )
    }

    private fun startStream(
        uri: String?,
        licenseServer: String?,
        id: String,
        seekToMs: Int,
        isLooping: Boolean
    ) {
        // Requests that fail any of these conditions are dropped without changing any state.
        if (PlayerUtils.getPlayerType() == 9 && uri != null && isPlaybackAllowed && licenseServer == null) {
            val isCurrentContent = currentUrl == uri
            // The same URL and seek offset with an active player only reveals the view. It reports
            // the first frame again only if the player is already playing, because otherwise the
            // info listener will report it later.
            if (isCurrentContent && this.seekToMs == seekToMs && player != null && isPlayingState) {
                visibility = VISIBLE
                if (player?.isPlaying == true) {
                    listener?.onFirstFrameDisplayed()
                }
                return
            }
            // if it is new content - we don't use continuePositionMs
            if (currentUrl != uri) {
                continuePositionMs = null
            }
            // The old player is released before the new state is written, so onStartPlayIfReady
            // waits for that release through its callback.
            releasePlayer()
            isPlayingState = false
            currentUrl = uri
            this.licenseServer = licenseServer
            currentId = id
            this.seekToMs = seekToMs
            this.isLooping = isLooping
            visibility = VISIBLE
            createSurfaceIfNeeded()
            onStartPlayIfReady()
        }
    }

    /**
     * The pause, the listener call, hiding and release happen only while playing. The surface is
     * destroyed every time, and clearing the URL makes any later onStartPlayIfReady a no-op.
     */
    fun stopPlayer(clearUrl: Boolean = true) {
        if (isPlayingState) {
            removeCallbacks(pauseTask)
            isPlayingState = false
            player?.runCatching { pause() }
            listener?.onPlayerStopped()
            visibility = INVISIBLE
            releasePlayer()
        }
        destroySurface()
        if (clearUrl) {
            currentUrl = null
        }
    }

    override fun onDetachedFromWindow() {
        // viewsCounter is shared by all instances. Detaching the last view only clears
        // keepScreenOn; detaching any other view stops its playback.
        viewsCounter--
        if (viewsCounter == 0) {
            keepScreenOn = false
        } else {
            stopPlayer()
        }
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewsCounter++
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        // Any window state other than VISIBLE stops playback and clears the URL.
        if (visibility != VISIBLE) {
            stopPlayer()
        }
        super.onWindowVisibilityChanged(visibility)
    }

    fun setVolume(volume: Float) {
        // Example: 1.5 becomes 1.0 and -0.2 becomes 0. Preview players receive the value only when
        // the next player is created, because the prepared listener applies it.
        playerVolume = volume.coerceIn(0f, 1f)
        if (!isPreview) {
            Companion.player?.runCatching {
                setVolume(playerVolume, playerVolume)
            }
        }
    }

    companion object {
        private val playTimeoutMs = TimeUnit.MINUTES.toMillis(20)
        private var releaseJob: Job? = null
        private var viewsCounter = 0
        private var player: TalneMexMediaPlayer? = null

        private var releaseCallback: (() -> Unit)? = null

        /**
         * Runs once on first use of the companion. Each time the foreground state becomes false,
         * the shared player is released, whichever view owns it.
         */
        init {
            GlobalScope.launch {
                ForegroundHelper.observeForegroundState()
                    .filter { !it }
                    .collect { releasePlayer() }
            }
        }

        /**
         * The listener lambdas read the view's live state at event time instead of copying it at
         * creation. The new player replaces Companion.player only at the end.
         */
        @Synchronized
        private fun createPlayer(
            listener: IPlayerViewListener?,
            errorHandler: () -> Unit,
            setVideoSize: (width: Int, height: Int) -> Unit,
            isPlayingState: () -> Boolean,
            postPauseTask: (Long) -> Unit,
            isPreview: Boolean,
            isLooping: Boolean,
            isPlaybackAllowed: () -> Boolean,
            volume: Float,
        ): TalneMexMediaPlayer {
            if (LogTv.hasActiveLoggers()) {
                LogTv.i(Log.createTag(), "[np] createPlayer")
            }
            val player = MediaPlayerCreationHelper.createMediaPlayer().apply {
                // An error runs the view's stop handler, then releases the shared player;
                // returning false reports the error as not handled.
                setOnErrorListener { _, _, _ ->
                    errorHandler()
                    releasePlayer()
                    false
                }
                setOnInfoListener { _, what, _ ->
                    when (what) {
                        // first frame rendered
                        -1202 -> {
                            if (LogTv.hasActiveLoggers()) {
                                LogTv.i(Log.createTag(), "[np] MEDIA_INFO_FIRST_FRAME_RENDERED")
                            }
                            if (!isPlaybackAllowed()) {
                                pauseAsync()
                            }
                            listener?.onFirstFrameDisplayed()
                        }
                        else -> {
                        }
                    }
                    false
                }
                setOnPreparedListener {
                    setVolume(volume, volume)
                    // Playback resumes only if the view still wants to play and playback is still
                    // allowed when preparation finishes.
                    if (isPlayingState() && isPlaybackAllowed()) {
                        resumeAsync()
                        if (isPreview) {
                            postPauseTask(playTimeoutMs)
                        }
                    }
                }
                setOnVideoSizeChangedListener { _, width, height ->
                    setVideoSize(width, height)
                }
                setPreviewMode(isPreview)
                this.setLooping(isLooping)
            }
            if (LogTv.hasActiveLoggers()) {
                LogTv.i(Log.createTag(), "[np] createPlayer OK ${Companion.player}")
            }
            Companion.player = player
            return player
        }

        @Synchronized
        private fun releasePlayer() {
            // A release already in flight, or no player at all, makes this a no-op, so repeated
            // calls launch at most one job.
            if (releaseJob?.isActive == true || player == null) return
            if (LogTv.hasActiveLoggers()) {
                LogTv.i(Log.createTag(), "[np] PlayerView::releasePlayer")
            }
            // stop, reset and release each run in their own runCatching, so a failure in one step
            // does not skip the next or onReleased.
            releaseJob = GlobalScope.launch(Dispatchers.IO) {
                player?.let { player ->
                    runCatching { if (player.isPlaying) player.stop() }
                    runCatching { player.reset() }
                    runCatching { player.release() }
                    onReleased()
                }
            }
        }

        @Synchronized
        fun releasePlayer(callback: () -> Unit): Boolean {
            releasePlayer()
            val canPlay = releaseJob?.isActive != true
            releaseCallback = if (canPlay) null else callback
            return canPlay
        }

        @Synchronized
        private fun onReleased() {
            // Clearing player lets the posted retry in onStartPlayIfReady pass the release check;
            // the callback is cleared after it runs, so it fires at most once.
            player = null
            releaseCallback?.invoke()
            releaseCallback = null
        }
    }
}
