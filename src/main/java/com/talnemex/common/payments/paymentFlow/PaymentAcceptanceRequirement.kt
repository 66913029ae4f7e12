/*
 * Describes what the user must accept before paying: other products to unsubscribe from, and an
 * optional plan and method pair for an immediate payment.
 */
package com.talnemex.common.payments.paymentFlow

import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.payments.products.items.PlanItem

class PaymentAcceptanceRequirement(
    val productName: String?,
    val planToMethod: Pair<PlanItem, PaymentMethodItem>?,
    val productsToUnsubscribe: List<String>?
) {
    /**
     * A null list and an empty list both count as no conflict.
     */
    val isConflictingSubscriptions = productsToUnsubscribe.isNullOrEmpty().not()
    val isImmediatePayment = planToMethod != null
}
