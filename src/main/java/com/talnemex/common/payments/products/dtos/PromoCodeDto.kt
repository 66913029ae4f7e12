/*
 * Tells whether a promo code is available, together with its promo details.
 */
package com.talnemex.common.payments.products.dtos

data class PromoCodeDto(
    val available: Boolean,
    val promo: PromoInfoDto
)
