/*
 * Payment history entry as the server sends it, deserialized by Gson; description may be null.
 */
package com.talnemex.common.content.payments

import com.google.gson.annotations.SerializedName
import com.talnemex.common.payments.products.dtos.MoneyDto

class PaymentHistoryEntryDto(
    val amount: MoneyDto,
    @SerializedName("updated_at")
    val updatedAt: String,
    val type: String,
    val description: String?,
)
