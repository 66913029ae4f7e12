/*
 * Holds what a subscription confirmation dialog shows; every field is nullable, so any part may be
 * absent.
 */
package com.talnemex.common.features.subscriptions

import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.payments.products.items.PlanItem

data class ConfirmSubscribeDialogState(
    val productName: String?,
    val planToMethod: Pair<PlanItem, PaymentMethodItem>?,
    val productsToUnsubscribe: List<String>?
)
