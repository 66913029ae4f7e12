/*
 * Top-level stream payload read by Gson. It carries the URL and protocol plus nested heartbeat,
 * analytics, ads, DRM, player and chapter objects, which are null when absent.
 */
package com.talnemex.common.content.stream.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.stream.analitycs.PlayerAnalyticsDto
import com.talnemex.common.content.stream.drm.DrmDto
import com.talnemex.common.content.stream.heartbeat.HeartbeatDto
import com.talnemex.common.content.stream.heartbeat.MultipleHeartbeatDto
import com.talnemex.common.features.advertisement.dtos.AdsDto

/**
 * latestVideoOffsetSec is a non-null Int, so a missing key leaves it at 0. A single heartbeat and
 * a heartbeats list can both arrive.
 */
data class StreamDto(
    val url: String?,
    val protocol: String?,
    val heartbeat: HeartbeatDto?,
    @SerializedName("heartbeats")
    val multipleHeartbeats: List<MultipleHeartbeatDto>?,
    @SerializedName("analytics_v2")
    val analytics: PlayerAnalyticsDto?,
    @SerializedName("latest_video_offset")
    val latestVideoOffsetSec: Int,
    val ads: AdsDto?,
    val drm: DrmDto?,
    val player: StreamPlayerDto?,
    val chapters: List<ChapterDto>?,
)
