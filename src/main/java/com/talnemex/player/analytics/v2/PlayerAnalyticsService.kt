/*
 * Turns player state changes into periodic analytics reports. State changes feed TimeSpentCounter
 * and start or stop an RxHeartbeat. Each beat, and the stop, calls send, which puts the counters
 * and analytics data into a PlayerEvent, resets the counters and posts the event as JSON. The
 * attached player and the last buffering percentage are read only when a report is built.
 */
package com.talnemex.player.analytics.v2

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.google.gson.Gson
import com.talnemex.libmediaplayercommon.base.player.AnalyticsData
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer
import com.talnemex.player.analytics.v2.data.NetworkType
import com.talnemex.player.analytics.v2.data.PlayerEvent
import com.talnemex.player.analytics.v2.internal.ApplicationSession
import com.talnemex.player.analytics.v2.internal.MediaPlayerStateListener
import com.talnemex.player.analytics.v2.internal.RxHeartbeat
import com.talnemex.player.analytics.v2.internal.TimeSpentCounter
import com.talnemex.utils.LogTv
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * Posts a PlayerEvent to the stream's analytics URL every [intervalSec] while a playback runs,
 * with the time spent in each player state since the previous report.
 */
class PlayerAnalyticsService(
    context: Context,
    private val url: String,
    private val analyticsData: AnalyticsData,
    private val appId: String?,
    intervalSec: Long,
    private val watchSessionId: String?
) : MediaPlayerStateListener() {

    /**
     * May be null, in which case reports carry no network type.
     */
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
    private val timeSpentCounter = TimeSpentCounter()
    private var player: IMediaPlayer? = null
    /**
     * Null until the first buffering update, so reports before that carry no buffered duration.
     */
    private var bufferedPercents: Int? = null

    /**
     * Starting resets the timers, so the first report counts from the start. Stopping sends one
     * last report with the time since the previous one.
     */
    private val heartbeat = RxHeartbeat(
        invokeInterval = intervalSec,
        interval = intervalSec,
        units = TimeUnit.SECONDS,
        onBeat = { send() },
        onStart = { timeSpentCounter.resetTimers() },
        onStop = { send() }
    )

    init {
        playerState.subscribe { state ->
            timeSpentCounter.onStateChanged(state)
            // Idle ends the heartbeat; any other state keeps it running.
            if (state == PlayerState.IDLE) heartbeat.stop() else heartbeat.start()
        }
    }

    override fun onAttachMediaPlayer(player: IMediaPlayer?) {
        this.player = player
        super.onAttachMediaPlayer(player)
    }

    override fun onBufferingUpdate(progress: Int) {
        bufferedPercents = progress
    }

    private fun send() {
        // The buffered duration is the duration times the percentage over 100: 25% of a 600000 ms
        // stream gives 150000 ms. It is null if either value is unknown.
        val event = PlayerEvent(
            appId = appId,
            appVersion = analyticsData.clientVersion,
            userType = analyticsData.userType,
            userId = analyticsData.userId,
            deviceId = analyticsData.deviceId,
            deviceOs = "android ${Build.VERSION.RELEASE}",
            deviceType = analyticsData.deviceType.value,
            contentId = analyticsData.resourceUid,
            contentType = analyticsData.resourceType,
            appSessionId = ApplicationSession.sessionId,
            watchSessionId = watchSessionId,
            bufferedDurationMs = bufferedPercents?.let { percents -> player?.duration?.let { it * percents / 100 } },
            networkType = networkType()?.value,
            timeSpent = timeSpentCounter.timeSpent,
            telephony = null
        )
        // The timers are reset right after the snapshot, so the next report covers only the time
        // after this one, whether or not this post succeeds.
        timeSpentCounter.resetTimers()
        try {
            (URL(url).openConnection() as HttpURLConnection).run {
                try {
                    requestMethod = "POST"
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json")
                    outputStream.use { it.write(Gson().toJson(event).toByteArray()) }
                    // Reading responseCode completes the request. Any failure is caught below and
                    // only logged.
                    LogTv.d(this@PlayerAnalyticsService, "analytics sent: $responseCode")
                } finally {
                    disconnect()
                }
            }
        } catch (e: Exception) {
            LogTv.e(this, e)
        }
    }

    private fun networkType(): NetworkType? {
        val capabilities = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return null
        return when {
            // Wi-Fi wins over Ethernet, and any other transport is reported as mobile.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
            else -> NetworkType.MOBILE
        }
    }
}
