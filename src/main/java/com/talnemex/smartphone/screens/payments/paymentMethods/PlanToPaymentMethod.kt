/*
 * Pairs a plan with one payment method and a pending flag as a list row, keyed by the payment
 * method's id rather than the plan's.
 */
package com.talnemex.smartphone.screens.payments.paymentMethods

import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.difflist.WithId

class PlanToPaymentMethod(
    val plan: PlanItem,
    val paymentMethodItem: PaymentMethodItem,
    val isPending: Boolean,
) : WithId {
    override val id: String = paymentMethodItem.id
}
