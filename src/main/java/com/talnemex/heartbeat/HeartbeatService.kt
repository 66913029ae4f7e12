package com.talnemex.heartbeat

import com.damnhandy.uri.template.UriTemplate

/**
 * The stream's single heartbeat: one URL template that gets the action, the playback position
 * and the duration with every event.
 */
class HeartbeatService(private val template: UriTemplate, intervalMs: Long) : HeartbeatServiceBase(intervalMs) {

    override fun onStartWatchingStream() = send(MultipleHeartbeatService.Action.START)

    override fun onHeartBeat() = send(MultipleHeartbeatService.Action.HEARTBEAT)

    override fun onEndWatchingStream() = send(MultipleHeartbeatService.Action.STOP)

    override fun onResumeStream() = send(MultipleHeartbeatService.Action.RESUME)

    override fun onPauseStream() = send(MultipleHeartbeatService.Action.PAUSE)

    private fun send(action: MultipleHeartbeatService.Action) {
        template.copyTemplate()?.apply {
            set("action", action.key)
            set("timestamp", getPlaybackPositionMs())
            set("duration", playbackDurationMs())
            sendRequest(this)
        }
    }

    companion object {
        /** Null when the URL is not a valid template. */
        fun createIfValid(url: String, intervalMs: Long): HeartbeatService? =
            url.createTemplate()?.let { HeartbeatService(it, maxOf(intervalMs, 1000)) }
    }
}
