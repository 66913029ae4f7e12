/*
 * Gson-mapped promo record whose raw "object" string is matched to a known promo kind only when
 * promoType() is called.
 */
package com.talnemex.common.payments.products.dtos

import com.google.gson.annotations.SerializedName

data class PromoInfoDto(
    @SerializedName("object")
    private val obj: String,
    val id: String,
    @SerializedName("duration_value")
    val durationValue: Int,
    @SerializedName("duration_unit")
    val durationUnit: String,
    val percents: Int
) {
    /**
     * Compares obj with each PromoType.type exactly, so any unknown or differently cased value
     * returns null instead of failing.
     */
    fun promoType(): PromoType? = PromoType
        .values()
        .firstOrNull { it.type == obj }

    enum class PromoType(val type: String) {
        FREE_ACCESS("free_access_promo"),
        DISCOUNT("discount_promo")
    }
}
