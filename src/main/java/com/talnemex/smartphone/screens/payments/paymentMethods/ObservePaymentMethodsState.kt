/*
 * Combines a purchasable's data with its purchase status into a PaymentMethodsState for one plan,
 * and drops any emission where the purchasable is null or does not offer that plan. Each emitted
 * state also carries the method last passed to setMethod.
 */
package com.talnemex.smartphone.screens.payments.paymentMethods

import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.products.items.PromoCodeItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

class ObservePaymentMethodsState(
    private val planId: String
) {
    /**
     * This is read only inside the combine lambda, so a setMethod call shows up in the state only
     * when one of the upstream flows next emits.
     */
    private var currentMethod: PaymentMethodItem? = null

    // Emits only while the purchasable offers the plan with planId.
    operator fun invoke(purchasableId: PurchasableIdentity, promoCode: PromoCodeItem?): Flow<PaymentMethodsState> =
        combine(
            UseCaseSet.observePurchasable(purchasableId, promoCode),
            UseCaseSet.observePurchasableStatus(purchasableId)
        ) { purchasable, status ->
            val plans = purchasable?.plans ?: return@combine null
            val plan = plans.firstOrNull { it.id == planId } ?: return@combine null
            PaymentMethodsState(
                purchasable,
                plan,
                status,
                currentMethod
            )
        }.filterNotNull()

    fun setMethod(method: PaymentMethodItem) {
        currentMethod = method
    }
}
