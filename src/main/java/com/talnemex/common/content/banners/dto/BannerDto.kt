/*
 * Holds one banner as parsed by Gson, with SerializedName mapping the snake_case JSON keys onto
 * the properties.
 */
package com.talnemex.common.content.banners.dto

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.images.ImageDto

/**
 * Every field except id is declared nullable; mobileScreenTextBlock and bigScreenTextBlock share
 * one text block type for the two screen sizes.
 */
data class BannerDto(
    val id: String,
    val images: List<ImageDto>?,
    val deeplink: String?,
    @SerializedName("image_title")
    val imageTitle: Boolean?,
    @SerializedName("banner_video")
    val bannerVideo: BannerVideoDto?,
    @SerializedName("mobile_screen_text_block")
    val mobileScreenTextBlock: BannerTextBlockDto?,
    @SerializedName("big_screen_text_block")
    val bigScreenTextBlock: BannerTextBlockDto?,
    @SerializedName("text_position")
    val textPosition: String?,
    @SerializedName("rotation_delay")
    val rotationDelayS: Int?
)
