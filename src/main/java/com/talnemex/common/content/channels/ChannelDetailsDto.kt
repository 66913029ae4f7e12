/*
 * Gson-mapped channel details response; SerializedName renames wire keys, so descriptionHtml reads
 * description, preview reads live_preview, streamInfo reads live_stream and dvbPosition reads
 * position. Only id, name and slug are declared non-null, and the rest are nullable types.
 */
package com.talnemex.common.content.channels

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.base.dtos.CertificationRatingDto
import com.talnemex.common.content.events.dto.CatchupAvailabilityDto
import com.talnemex.common.content.images.ImageDto
import com.talnemex.common.content.stream.dtos.StreamInfoDto

data class ChannelDetailsDto(
    val id: String,
    val name: String,
    val slug: String,
    @SerializedName("description")
    val descriptionHtml: String?,
    val images: List<ImageDto>?,
    val markers: List<String>?,
    @SerializedName("live_preview")
    val preview: ImageDto?,
    @SerializedName("catchup_availability")
    val catchupAvailability: CatchupAvailabilityDto?,
    val distribution: String?,
    @SerializedName("live_stream")
    val streamInfo: StreamInfoDto?,
    @SerializedName("position")
    val dvbPosition: Int?,
    @SerializedName("certification_ratings")
    val certificationRatings: List<CertificationRatingDto>?
)
