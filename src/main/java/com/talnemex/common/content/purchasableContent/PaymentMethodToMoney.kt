/*
 * Pairs payment methods with the price a billing phase sets for them, so each usable method
 * carries its money amount.
 */
package com.talnemex.common.content.purchasableContent

import android.os.Parcelable

import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.payments.products.dtos.PhaseDto
import com.talnemex.common.payments.products.items.MoneyItem

import java.io.Serializable

import kotlinx.parcelize.Parcelize

@Parcelize
data class PaymentMethodToMoney(val method: PaymentMethodItem, val money: MoneyItem) : Serializable, Parcelable {
    companion object {
        fun fromData(
            phaseDto: PhaseDto,
            methods: List<PaymentMethodItem>
        ): List<PaymentMethodToMoney> {
            // For each price label, every method whose type value equals the label's method type
            // yields a pair, so a method matching two labels appears twice; null prices give an
            // empty list.
            return phaseDto.billing.prices?.flatMap { label ->
                methods.filter { paymentMethodItem ->
                    paymentMethodItem.type.value == label.paymentMethodType
                }.map { PaymentMethodToMoney(it, MoneyItem.fromDto(label.money)) }
            } ?: emptyList()
        }
    }
}
