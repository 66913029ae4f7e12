/*
 * Holds one competition decoded by Gson; snake_case JSON keys map onto the start, end and channel
 * id properties.
 */
package com.talnemex.common.content.sport.dtos

import com.google.gson.annotations.SerializedName

class CompetitionDto(
    val id: String,
    val title: String,
    @SerializedName("start_date")
    val startAt: String,
    @SerializedName("end_date")
    val endAt: String,
    @SerializedName("channel_ids")
    val channelsIds: List<String>?,
    val stages: List<CompetitionStageDto>?,
)
