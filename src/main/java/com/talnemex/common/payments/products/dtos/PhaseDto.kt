/*
 * Describes one phase by its type and billing, with optional promos and an optional duration and
 * access period, both read as PeriodDto.
 */
package com.talnemex.common.payments.products.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.events.dto.PeriodDto

data class PhaseDto(
    val duration: PeriodDto?,
    val billing: BillingDto,
    val promos: List<PromoInfoDto>?,
    @SerializedName("access_period")
    val accessPeriod: PeriodDto?,
    val type: String
)
