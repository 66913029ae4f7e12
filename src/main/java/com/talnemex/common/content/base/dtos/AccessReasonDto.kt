/*
 * Gson model of the reason behind access, with an optional rent plan.
 */
package com.talnemex.common.content.base.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.events.dto.PeriodDto

class AccessReasonDto(
    val status: String,
    @SerializedName("object") val purchaseObject: String,
    @SerializedName("rent_plan") val rentPlan: ReasonPlanDto?
) {
    /**
     * Field names differ from the JSON keys: access_period maps to availableForDuration, and
     * duration maps to startWatchingInPeriod.
     */
    data class ReasonPlanDto(
        val id: String,
        @SerializedName("access_period") val availableForDuration: PeriodDto,
        @SerializedName("duration") val startWatchingInPeriod: PeriodDto,
        val type: String
    )
}
