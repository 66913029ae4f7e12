/*
 * Pairs a payment method type, read from payment_method_type, with its price in money.
 */
package com.talnemex.common.payments.products.dtos

import com.google.gson.annotations.SerializedName

data class BillingPriceDto(
    @SerializedName("payment_method_type")
    val paymentMethodType: String,
    val money: MoneyDto
)
