/*
 * Lists the DRM schemes and platforms allowed for a stream as plain strings; either list may be
 * null.
 */
package com.talnemex.common.content.stream.dtos

import com.google.gson.annotations.SerializedName

class StreamInfoDto(
    @SerializedName("allowed_drms")
    val drms: List<String>?,
    @SerializedName("allowed_platforms")
    val platforms: List<String>?,
)
