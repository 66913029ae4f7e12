/*
 * Gson maps an audio show's details response onto this data class: @SerializedName links each
 * snake_case JSON key to a camelCase property, and unannotated properties use their own names as
 * keys. Each nested PartDto holds its own stream info and embeds a full show object.
 */
package com.talnemex.common.content.audioshow

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.base.dtos.CastMemberDto
import com.talnemex.common.content.base.dtos.CertificationRatingDto
import com.talnemex.common.content.base.dtos.ItemWithNameDto
import com.talnemex.common.content.base.dtos.RatingDto
import com.talnemex.common.content.images.ImageDto
import com.talnemex.common.content.stream.dtos.StreamInfoDto

/**
 * Gson fills fields by reflection, so Kotlin's non-null types here are not checked at parse time;
 * a missing key can still leave null in id, slug, name, originalName or parts.
 */
data class AudioshowDetailsDto(
    val id: String,
    val slug: String,
    val name: String,
    @SerializedName("original_name") val originalName: String,
    val description: String?,
    @SerializedName("alt_description") val altDescription: String?,
    @SerializedName("production_year") val productionYear: Int?,
    val parts: List<PartDto>,
    val images: List<ImageDto>?,
    @SerializedName("user_rating") val userRating: Float?,
    val ratings: List<RatingDto>?,
    @SerializedName("certification_ratings") val certificationRatings: List<CertificationRatingDto>?,
    @SerializedName("cast_members") val castMembers: List<CastMemberDto>?,
    val countries: List<ItemWithNameDto>?,
    val genres: List<ItemWithNameDto>?,
    val language: ItemWithNameDto?,
    @SerializedName("right_holder") val rightHolder: ItemWithNameDto?,
    @SerializedName("external_catalog") val externalCatalog: ItemWithNameDto?,
    val studios: List<ItemWithNameDto>?,
    val distribution: String?
) {
    /**
     * The JSON key "duration" fills durationSec and "video_file" fills streamInfo. The audio_show
     * key nests a whole AudioshowDetailsDto, whose parts can nest shows again; this nesting stops
     * where the JSON payload stops.
     */
    data class PartDto(
        val id: String,
        val slug: String,
        val markers: List<String>?,
        val name: String,
        val number: Int,
        @SerializedName("duration") val durationSec: Long,
        @SerializedName("video_file") val streamInfo: StreamInfoDto,
        val distribution: String?,
        val downloadable: Boolean?,
        @SerializedName("content_storage_time") val storageTime: Int?,
        val images: List<ImageDto>?,
        @SerializedName("audio_show") val audioshow: AudioshowDetailsDto
    )
}
