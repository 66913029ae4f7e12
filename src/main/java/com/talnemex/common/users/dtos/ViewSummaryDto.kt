/*
 * One viewing statistic: Gson reads the JSON duration into durationSec, alongside an amount and a
 * name.
 */
package com.talnemex.common.users.dtos

import com.google.gson.annotations.SerializedName

data class ViewSummaryDto(
    @SerializedName("duration")
    val durationSec: Int,
    val amount: Int,
    val name: String
)
