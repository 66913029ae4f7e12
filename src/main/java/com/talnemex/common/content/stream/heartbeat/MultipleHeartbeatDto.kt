/*
 * Gson model for a named heartbeat with a period in seconds and one action url per playback event,
 * each of which may be missing.
 */
package com.talnemex.common.content.stream.heartbeat

import com.google.gson.annotations.SerializedName

data class MultipleHeartbeatDto(
    val name: String?,
    @SerializedName("period")
    val intervalSec: Long,
    val actions: Actions
) {
    /**
     * Each event's url comes from its own on_ JSON key and stays null when that key is absent.
     */
    data class Actions(
        @SerializedName("on_start")
        val onStartUrl: String?,
        @SerializedName("on_heartbeat")
        val onHeartbeatUrl: String?,
        @SerializedName("on_pause")
        val onPauseUrl: String?,
        @SerializedName("on_resume")
        val onResumeUrl: String?,
        @SerializedName("on_rewind")
        val onRewindUrl: String?,
        @SerializedName("on_stop")
        val onStopUrl: String?
    )
}
