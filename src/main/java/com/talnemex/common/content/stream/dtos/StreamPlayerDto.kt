/*
 * Player session parameters from the stream response. Every field is nullable, so a missing JSON
 * key leaves it null, and app_version is read as a number.
 */
package com.talnemex.common.content.stream.dtos

import com.google.gson.annotations.SerializedName

data class StreamPlayerDto(
    val type: String?,
    val session: String?,
    val key: String?,
    val k1: String?,
    val k2: String?,
    @SerializedName("content_id")
    val contentId: String?,
    @SerializedName("vod_type")
    val vodType: String?,
    @SerializedName("app_version")
    val appVersion: Int?,
)
