/*
 * Holds one trailer as Gson parses it from JSON, with its images and an optional stream
 * description read from "video_file".
 */
package com.talnemex.common.content.stream.trailer

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.images.ImageDto
import com.talnemex.common.content.stream.dtos.StreamInfoDto

class TrailerDto(
        val id: String,
        val name: String,
        val images: List<ImageDto>,
        val type: String,
        @SerializedName("video_file") val streamInfo: StreamInfoDto?
)
