/*
 * Gson-mapped rent plan holding its id, two periods, pricing phases, a type string and an optional
 * quality.
 */
package com.talnemex.common.payments.products.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.events.dto.PeriodDto

data class RentPlanDto(
    val id: String,
    val name: String?,
    @SerializedName("access_period")
    val availableForDuration: PeriodDto,
    @SerializedName("duration")
    val startWatchingInPeriod: PeriodDto,
    val phases: List<PhaseDto>,
    val type: String,
    val quality: String?
)
