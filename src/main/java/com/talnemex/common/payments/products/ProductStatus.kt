/*
 * Describes a product's state: open to subscribe, carrying any payment error; a purchase in
 * progress for a plan; or subscribed, with its subscription item.
 */
package com.talnemex.common.payments.products

import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.common.payments.PaymentStatus

sealed class ProductStatus {
    data class AvailableForSubscription(
        val error: PaymentStatus.Error?
    ) : ProductStatus()

    data class PurchaseInProgress(
        val planId: String,
    ) : ProductStatus()

    data class Subscribed(
        val subscription: SubscriptionItem
    ) : ProductStatus()
}
