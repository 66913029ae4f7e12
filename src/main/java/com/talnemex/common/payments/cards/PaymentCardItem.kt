/*
 * Serializable card model built from a payment-method DTO, kept only for existing cards.
 */
package com.talnemex.common.payments.cards

import com.talnemex.common.content.paymentMethods.PaymentMethodDto
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.paymentMethods.toBaseType
import java.io.Serializable

data class PaymentCardItem(
        val id: String,
        val last4: String,
        val brand: String?) : Serializable {
    companion object {
        /**
         * Returns null unless the base type equals EXISTING_CARD's value and both id and last4 are
         * non-null; brand may stay null.
         */
        fun fromPaymentMethodDto(dto: PaymentMethodDto): PaymentCardItem? =
            if (dto.type.toBaseType() == PaymentMethodItem.Type.EXISTING_CARD.value
                && dto.id != null && dto.last4 != null) {
                PaymentCardItem(id = dto.id, last4 = dto.last4, brand = dto.brand)
            } else {
                null
            }
    }
}
