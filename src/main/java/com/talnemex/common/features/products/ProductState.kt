/*
 * Pairs a product with its purchase status and a list of display blocks of unspecified type.
 */
package com.talnemex.common.features.products

import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.products.items.PlanItem

class ProductState(
    val product: Purchasable.Product,
    val productStatus: Status,
    val blocks: List<Any>,
) {
    sealed class Status {
        /**
         * A product that can be bought; paymentError, when set, keeps a failed payment's error.
         */
        data class Available(
            private val paymentError: PaymentStatus.Error? = null,
        ) : Status()

        data class Pending(
            val plan: PlanItem.Subscription,
        ) : Status()

        data class Subscribed(
            val subscription: SubscriptionItem,
        ) : Status()
    }
}
