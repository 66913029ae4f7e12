/*
 * Gson model of a heartbeat: a nullable url and "interval" in seconds.
 */
package com.talnemex.common.content.stream.heartbeat

import com.google.gson.annotations.SerializedName

data class HeartbeatDto(
    val url: String?,
    @SerializedName("interval")
    val intervalSec: Int
)
