/*
 * Turns player lifecycle callbacks into one report per playback transition plus periodic beats,
 * and provides helpers that build URI templates from strings. The base class keeps started and
 * paused flags and replaces a java.util.Timer whose task calls onHeartBeat on the timer's thread
 * while playing. It calls abstract hooks that subclasses implement. sendRequest expands a template
 * and performs the call on a new thread. The position and duration getters return defaults until
 * onAttachMediaPlayer supplies a player.
 */
package com.talnemex.heartbeat

import com.damnhandy.uri.template.MalformedUriTemplateException
import com.damnhandy.uri.template.UriTemplate
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer
import com.talnemex.libmediaplayercommon.base.states.AbstractMediaPlayerEventsListener
import com.talnemex.utils.Log
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Timer
import java.util.regex.PatternSyntaxException
import kotlin.concurrent.thread
import kotlin.concurrent.timerTask

fun String.buildFromTemplate(queryParams: List<String> = emptyList()): UriTemplate? =
        try {
            UriTemplate.buildFromTemplate(this).let {
                if (queryParams.isNotEmpty()) {
                    if (contains("?")) {
                        it.continuation(*queryParams.toTypedArray())
                    } else {
                        it.query(*queryParams.toTypedArray())
                    }
                } else {
                    it
                }
            }.build()
        } catch (ex: MalformedUriTemplateException) {
            Log.e(this, ex)
            null
        } catch (ex: PatternSyntaxException) {
            Log.d(this, "URL: $this")
            Log.e(this, ex)
            null
        }


internal fun IMediaPlayer?.isNativePlayer(): Boolean =
        this?.playerType == 9


fun String.createTemplate(): UriTemplate? {
    return takeIf { it.isNotBlank() }?.let { it.buildFromTemplate() }
}

/**
 * Builds a separate template from this one; failures are logged and give null.
 */
fun UriTemplate.copyTemplate(): UriTemplate? = try {
    UriTemplate.fromTemplate(this).build()

} catch (ex: MalformedUriTemplateException) {
    Log.e(this, ex)
    null
}

/**
 * Follows one playback and reports its start, pauses, resumes and end, plus a beat every
 * [intervalMs] while it plays. Subclasses send the requests.
 */
abstract class HeartbeatServiceBase(private val intervalMs: Long) : AbstractMediaPlayerEventsListener() {

    private var player: IMediaPlayer? = null
    private var started = false
    private var paused = false
    private var timer: Timer? = null

    abstract fun onStartWatchingStream()

    abstract fun onHeartBeat()

    abstract fun onEndWatchingStream()

    abstract fun onResumeStream()

    abstract fun onPauseStream()

    protected fun playbackDurationMs(): Int = player?.duration ?: 0

    protected fun getPlaybackPositionMs(): Int = player?.currentPosition ?: 0

    protected fun getStreamTimestampMs(): Long = player?.currentTimestamp ?: -1L

    override fun onAttachMediaPlayer(mediaPlayer: IMediaPlayer?) {
        player = mediaPlayer
    }

    override fun onStart() {
        // The first start reports a start, a start after a pause reports a resume, and a repeated
        // start while playing reports nothing.
        when {
            !started -> {
                started = true
                onStartWatchingStream()
            }
            paused -> onResumeStream()
        }
        paused = false
        // A cancelled Timer cannot schedule again, so a new one is made; the first beat fires one
        // interval after the start, not immediately.
        timer?.cancel()
        timer = Timer().apply {
            schedule(timerTask { onHeartBeat() }, intervalMs, intervalMs)
        }
    }

    override fun onPause() {
        timer?.cancel()
        // Beats stop on every pause, but the pause hook fires once per pause and never before a
        // start.
        if (started && !paused) {
            paused = true
            onPauseStream()
        }
    }

    override fun onStop() = end()

    override fun onCompletion() = end()

    override fun onRelease() = end()

    override fun onError(what: Int, extra: Int) = end()

    /**
     * The started check makes the end hook fire once even when several end callbacks arrive;
     * clearing it lets a later onStart report a fresh start.
     */
    private fun end() {
        timer?.cancel()
        timer = null
        if (started) {
            started = false
            paused = false
            onEndWatchingStream()
        }
    }

    /** Expands the template and sends it as a GET off the calling thread. */
    protected fun sendRequest(urlTemplate: UriTemplate) {
        val url = urlTemplate.expand()
        // Reading responseCode performs the request and blocks, so it runs on its own thread; IO
        // failures are only logged.
        thread {
            try {
                (URL(url).openConnection() as HttpURLConnection).run {
                    try {
                        Log.d(this@HeartbeatServiceBase, "heartbeat $url: $responseCode")
                    } finally {
                        disconnect()
                    }
                }
            } catch (ex: IOException) {
                Log.e(this@HeartbeatServiceBase, ex)
            }
        }
    }
}
