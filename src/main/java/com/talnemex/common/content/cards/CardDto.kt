/*
 * Describes one card as Gson reads it from JSON. The @SerializedName annotations map the server's
 * snake_case keys onto property names that differ from them, and implementing Serializable lets a
 * whole card be written with Java serialization.
 */
package com.talnemex.common.content.cards

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.base.LabelDto
import com.talnemex.common.content.base.dtos.RatingDto
import com.talnemex.common.content.images.ImageDto
import java.io.Serializable

/**
 * Nullable properties allow keys that are absent from the JSON. Gson fills fields without running
 * Kotlin's null checks, so a missing key can still leave null in a non-null property such as
 * cardIcon or images. Java serialization also needs ImageDto, LabelDto and RatingDto to be
 * serializable.
 */
data class CardDto(
    val id: String,
    @SerializedName("name") val title: String,
    @SerializedName("additional_name") val subtitle: String?,
    @SerializedName("hover_text") val focusedTitle: String?,
    @SerializedName("hover_additional_text") val focusedSubtitle: String?,
    @SerializedName("resource_id") val resourceId: String?,
    @SerializedName("content_icon") val studioIcon: ImageDto?,
    @SerializedName("overlay_header") val overlayHeader: String?,
    @SerializedName("certification_tags") val certificationTags: List<String>?,
    @SerializedName("content_tags") val contentTags: List<String>?,
    @SerializedName("overlay_text") val overlayText: String?,
    @SerializedName("release_date") val releaseDate: String?,
    @SerializedName("catalog_header") val displayCatalogHeader: Boolean?,
    val deeplink: String?,
    val inappropriate: Boolean,
    @SerializedName("card_icon") val cardIcon: ImageDto,
    @SerializedName("card_icon_dark_theme") val cardIconDarkTheme: ImageDto,
    val modification: String?,
    @SerializedName("additional_text") val additionalText: String?,
    val mutable: Boolean,
    val labels: List<LabelDto>?,
    @SerializedName("resource_type") val resourceType: String?,
    val ratings: List<RatingDto>?,
    val images: List<ImageDto>,
    @SerializedName("image_shape") val imageShape: String,
) : Serializable
