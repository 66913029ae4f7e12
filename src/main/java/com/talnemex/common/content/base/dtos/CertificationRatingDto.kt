/*
 * Gson model of one certification rating with all fields nullable; RatingItem.fromDto uses default
 * to pick one entry.
 */
package com.talnemex.common.content.base.dtos

import com.google.gson.annotations.SerializedName

class CertificationRatingDto(
    val system: String?,
    val tag: String?,
    val default: Boolean?,
    @SerializedName("may_be_inappropriate") val mayBeInappropriate: Boolean?,
    @SerializedName("minimum_age") val minimumAge: Int?,
)
