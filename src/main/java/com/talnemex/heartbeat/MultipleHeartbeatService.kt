/*
 * Fills configured URL templates with playback and device values and sends one request per
 * reported event. The base class decides when each hook fires, and each hook calls send with its
 * Action. send skips the call when offline or when that action has no template; otherwise it
 * copies the template, sets two groups of parameters on the copy and hands it to sendRequest.
 * Device values are read once at construction, while positions, durations and clocks are read at
 * each send. Heartbeats run on the timer thread and the other hooks on the thread of the player
 * callbacks, so lastTimestamp is written from more than one thread.
 */
package com.talnemex.heartbeat

import android.os.Build
import com.damnhandy.uri.template.UriTemplate
import com.talnemex.advertisement.utils.AdUtil
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libdeviceutils.DeviceIdUtils
import com.talnemex.libdeviceutils.DeviceType
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import com.talnemex.utils.Log
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/***
 * Describes watching session and gives information about basic player events
 */
open class MultipleHeartbeatService(
        private val name: String?,
        intervalMs: Long,
        private val hasDrm: Boolean,
        private val actions: Map<Action, UriTemplate?>) : HeartbeatServiceBase(intervalMs) {

    private val deviceType = DeviceType.calculate(ApplicationBase.getInstance())
    private val vendor = DeviceIdUtils.getDeviceBrand()
    private val model = Build.MODEL
    private val advId = AdUtil.getAdvertisingId()
    private val osName = "android"
    /**
     * Colons are stripped from the MAC; with none available the value is an empty string.
     */
    private val macAddress = DeviceIdUtils.getAvailableMacAddress()?.replace(":", "") ?: ""
    /**
     * Null until the first send, so the first report gives an elapsed time of zero.
     */
    private var lastTimestamp: Long? = null
    private var bandwidth = 0

    override fun onStartWatchingStream() = send(Action.START)

    override fun onHeartBeat() = send(Action.HEARTBEAT)

    override fun onEndWatchingStream() = send(Action.STOP)

    override fun onResumeStream() = send(Action.RESUME)

    override fun onPauseStream() = send(Action.PAUSE)

    private fun addMediaScopeParams(urlTemplate: UriTemplate, action: Action) {
        Log.d(this, "mediascope send action - $action")
        val duration = playbackDurationMs()
        val timestamp = System.currentTimeMillis()
        val viewStartTimestamp = getStreamTimestampMs()
        val streamTime = getPlaybackPositionMs()

        // The timestamp variable receives the playback position, not the clock; duration is set
        // only when positive, so live streams leave it out.
        urlTemplate.apply {
            set("timestamp", streamTime.toString())
            if (duration > 0) {
                set("duration", duration)
            }
            set("action", action.key)
            set("v", "1")
            set("app_package_id", ApplicationBase.getInstance().packageName)
            set("advid", advId)
            set("tns_advid", advId)
            set("tns_fts", when {
                // Chooses the start-of-view time, converted to seconds: the position when duration
                // is known, else the stream timestamp, or, when that is -1, the clock minus the
                // position; for example, duration 0, no timestamp, clock 1,000,000 ms and position
                // 30,000 ms give 970 s.
                duration > 0 -> streamTime.toLong()
                viewStartTimestamp == -1L -> timestamp - streamTime
                else -> viewStartTimestamp
            }.let { TimeUnit.MILLISECONDS.toSeconds(it) })
            set("tns_vts", TimeUnit.MILLISECONDS.toSeconds(timestamp).toString())
            set("tns_mac", macAddress)
        }
    }

    private fun addVitrinaParams(urlTemplate: UriTemplate) {
        val duration = playbackDurationMs()
        val timestamp = System.currentTimeMillis()
        // Seconds since the previous send, truncated, so sends 30,500 ms apart give 30.
        val diff = TimeUnit.MILLISECONDS.toSeconds(timestamp - (lastTimestamp ?: timestamp))
        lastTimestamp = timestamp

        // A non-positive duration is reported as live; the time zone offset uses rawOffset, which
        // leaves out daylight saving, so UTC+3 always gives 10800.
        urlTemplate.apply {
            set("vitrina_mode", if (duration <= 0) "live" else "drv")
            set("bitrate", bandwidth)
            set("vitrina_drm", if (hasDrm) 1 else 0)
            set("device_vendor", vendor)
            set("device_model", model)
            set("os_name", osName)
            set("event_timestamp", TimeUnit.MILLISECONDS
                    .toSeconds(Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis))
            set("client_time_zone_offset", TimeUnit.MILLISECONDS
                    .toSeconds(TimeZone.getDefault().rawOffset.toLong()))
            set("vitrina_device_type", if (deviceType.type == "phone" || deviceType.isTablet) "mobile" else "smarttv")
            set("vitrina_user_os_ver_major", Build.VERSION.SDK_INT)
            set("vitrina_user_os_ver_minor", "")
            set("stream_timestamp", TimeUnit.MILLISECONDS.toSeconds(getStreamTimestampMs()))
            set("vitrina_content_sec", diff)
            set("app_id", ApplicationBase.getInstance().packageName)
        }
    }

    private fun send(action: Action) {
        // Offline events are dropped, not queued.
        if (ConnectionManager.isOffline) {
            return
        }

        val actionTemplate = actions[action]
        // Parameters are set on the returned copy rather than on the map entry.
        val urlTemplate = actionTemplate?.copyTemplate()
        if (urlTemplate != null) {
            Log.d(this, "send action $action for $name")
            // Both parameter groups go on every request, whatever the action.
            addMediaScopeParams(urlTemplate, action)
            addVitrinaParams(urlTemplate)
            sendRequest(urlTemplate)
        }
    }

    /**
     * key is the value placed in the action parameter.
     */
    enum class Action(val key: String) {
        START("start"),
        HEARTBEAT("heartbeat"),
        PAUSE("pause"),
        RESUME("resume"),
        REWIND("rewind"),
        STOP("stop")
    }

    companion object {
        /**
         * Creating heartbeat service for player
         *
         * @param name Service name, used for logs
         * @param hasDrm If we are using encrypted stream
         */
        fun create(
                name: String?, hasDrm: Boolean, intervalMs: Long?,
                startUrl: String?, heartbeatUrl: String?, pauseUrl: String?,
                resumeUrl: String?, rewindUrl: String?, stopUrl: String?): IMediaPlayerEventsListener {

            // A null interval or one below 1000 ms becomes 1000; for example, 500 gives 1000 and
            // 5000 stays 5000.
            val correctInterval = maxOf(intervalMs ?: 1000, 1000) //less than 1000 is prohibited!
            // Null, blank or unparsable URLs map to null, which send treats as no report for that
            // action.
            val actions = mapOf(
                    Action.START to startUrl?.createTemplate(),
                    Action.HEARTBEAT to heartbeatUrl?.createTemplate(),
                    Action.PAUSE to pauseUrl?.createTemplate(),
                    Action.RESUME to resumeUrl?.createTemplate(),
                    Action.REWIND to rewindUrl?.createTemplate(),
                    Action.STOP to stopUrl?.createTemplate())
            return MultipleHeartbeatService(name, correctInterval, hasDrm, actions)
        }
    }

}
