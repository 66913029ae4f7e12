/*
 * Gson-mapped subscription plan whose phases, descriptions, eligible phase and store product id
 * are all optional.
 */
package com.talnemex.common.payments.products.dtos

import com.google.gson.annotations.SerializedName

data class SubscriptionPlanDto(
    val id: String,
    val name: String,
    val phases: List<PhaseDto>?,
    val description: String?,
    @SerializedName("short_description")
    val shortDescription: String?,
    @SerializedName("eligible_phase")
    val eligiblePhase: PhaseDto?,
    @SerializedName("android_product_id")
    val inAppSku: String?
)
