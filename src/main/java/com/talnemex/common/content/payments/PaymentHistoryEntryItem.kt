/*
 * Domain form of one payment history entry, built from the server DTO by converting the money
 * value and parsing the update timestamp string into a Date.
 */
package com.talnemex.common.content.payments

import com.talnemex.common.payments.products.items.MoneyItem
import com.talnemex.libcommonutils.time.DateFormatHelper
import java.util.Date

class PaymentHistoryEntryItem(
    val amount: MoneyItem,
    val updatedAt: Date,
    val type: String,
    val description: String
) {
    companion object {
        fun fromDto(dto: PaymentHistoryEntryDto): PaymentHistoryEntryItem =
            PaymentHistoryEntryItem(
                amount = MoneyItem.fromDto(dto.amount),
                updatedAt = DateFormatHelper.parseDateString(dto.updatedAt),
                type = dto.type,
                description = dto.description.orEmpty()
            )
    }
}
