/*
 * Holds a compact event whose channel is a required nested ShortEventChannelDto, with start and
 * end times kept as raw strings.
 */
package com.talnemex.common.content.events.dto

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.images.ImageDto

class ShortEventDto(
    val id: String,
    val name: String,
    val channel: ShortEventChannelDto,
    val images: List<ImageDto>?,
    @SerializedName("start_at")
    val startAt: String,
    @SerializedName("end_at")
    val endAt: String
)
