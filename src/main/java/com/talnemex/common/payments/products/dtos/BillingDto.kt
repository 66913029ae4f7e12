package com.talnemex.common.payments.products.dtos

/**
 * prices - known payment methods with prices
 **/
data class BillingDto(
    val type: String,
    val price: MoneyDto,
    val prices: List<BillingPriceDto>?
)
