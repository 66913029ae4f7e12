/*
 * Immutable snapshot for the payment-methods screen: the purchasable, the chosen plan from its
 * plans, its purchase status, and the selected payment method, which is null until one is set.
 */
package com.talnemex.smartphone.screens.payments.paymentMethods

import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.smartphone.screens.payments.PurchasableStatus

data class PaymentMethodsState(
    val purchasable: Purchasable,
    val plan: PlanItem,
    val status: PurchasableStatus,
    val currentMethod: PaymentMethodItem?
)
