/*
 * Gson model of one blackout from the API, which BlackoutsRepository converts into BlackoutItem.
 */
package com.talnemex.common.content.channels.blackouts

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.base.dtos.TypedItemDto

/**
 * Times stay as raw strings here, and message is the only nullable field.
 */
class ShortBlackoutDto(
    @SerializedName("start_at") val startAt: String,
    @SerializedName("end_at") val endAt: String,
    @SerializedName("catchup_available") val catchupAvailable: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("live_available") val liveAvailable: Boolean,
    @SerializedName("channel") val channel: TypedItemDto
)
