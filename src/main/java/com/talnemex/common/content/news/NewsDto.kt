/*
 * Gson-mapped shape of a news entry from the API. Images and the video_file stream info are
 * nullable, so callers must handle them being absent.
 */
package com.talnemex.common.content.news

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.images.ImageDto
import com.talnemex.common.content.stream.dtos.StreamInfoDto

class NewsDto(
    val id: String,
    val slug: String,
    val name: String,
    val body: String,
    @SerializedName("published_at") val publishedAt: String,
    val images: List<ImageDto>?,
    @SerializedName("video_file") val streamInfo: StreamInfoDto?,
)
