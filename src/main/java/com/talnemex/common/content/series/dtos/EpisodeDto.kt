/*
 * Holds one episode as Gson decodes it from JSON. The JSON keys video_file and
 * content_storage_time are mapped onto differently named fields through SerializedName.
 */
package com.talnemex.common.content.series.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.images.ImageDto
import com.talnemex.common.content.stream.dtos.StreamInfoDto

/**
 * Fields without SerializedName use their Kotlin names as JSON keys. The nullable fields allow for
 * values the payload leaves out or sends as null.
 */
class EpisodeDto(
    val id: String,
    val slug: String,
    val name: String,
    val number: Int,
    val distribution: String?,
    val images: List<ImageDto>?,
    val markers: List<String>?,
    @SerializedName("video_file")
    val streamInfo: StreamInfoDto?,
    val downloadable: Boolean?,
    @SerializedName("content_storage_time")
    val storageTimeInDays: Int?
)
