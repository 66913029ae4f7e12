/*
 * Gson-mapped ad settings: the @SerializedName keys bind snake_case JSON fields, and every
 * property except the pre-roll count is nullable, for absent values.
 */
package com.talnemex.common.features.advertisement.dtos

import com.google.gson.annotations.SerializedName

data class AdsDto(
    val enabled: Boolean?,
    @SerializedName("url_template")
    val urlTemplate: String?,
    @SerializedName("pre_roll_count")
    val preRollCount: Int,
    @SerializedName("mid_roll_count")
    val midRollCount: Int?,
    @SerializedName("first_mid_roll_offset")
    val firstMidRollOffset: Int?,
    @SerializedName("nth_mid_roll_offset")
    val midRollOffset: Int?,
)
