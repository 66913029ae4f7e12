/*
 * Raw payment method read by Gson; instructions_url fills instructionsUrl and every other field
 * keeps its own name.
 */
package com.talnemex.common.content.paymentMethods

import com.google.gson.annotations.SerializedName

class PaymentMethodDto(
    val id: String,
    val type: String,
    val description: String,
    val last4: String,
    val brand: String,
    @SerializedName("instructions_url")
    val instructionsUrl: String
)
