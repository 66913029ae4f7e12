/*
 * Holds a banner's text block, and @Parcelize generates its Parcelable code so it can travel in a
 * Bundle or Intent.
 */
package com.talnemex.common.content.banners.dto

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The JSON key other_data is read into info.
 */
@Parcelize
data class BannerTextBlockDto(
    val title: String?,
    val subtitle: String?,
    @SerializedName("button_text")
    val buttonText: String?,
    val ratings: LinkedContentRatingDto?,
    @SerializedName("other_data")
    val info: String?,
) : Parcelable
