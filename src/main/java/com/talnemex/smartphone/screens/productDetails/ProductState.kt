/*
 * Holds what the product details screen shows: the product, its payment status and a list of
 * content blocks. Status is sealed, so a when expression over it can cover the available, pending
 * and subscribed cases exhaustively.
 */
package com.talnemex.smartphone.screens.productDetails

import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.products.items.PlanItem

class ProductState(
    val product: Purchasable.Product,
    val paymentStatus: Status,
    val blocks: List<Any>,
) {
    sealed class Status {
        data class AvailableToSubscribe(
            private val paymentError: PaymentStatus.Error? = null
        ): Status()
        data class Pending(val plan: PlanItem.Subscription): Status()
        data class Subscribed(val subscription: SubscriptionItem): Status()
    }
}
