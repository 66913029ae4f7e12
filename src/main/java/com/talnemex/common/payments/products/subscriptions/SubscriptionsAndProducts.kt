/*
 * Pairs a list of subscriptions with a list of purchasable products, the value emitted by the
 * subscriptions-and-products flows.
 */
package com.talnemex.common.payments.products.subscriptions

import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.subscriptions.items.SubscriptionItem

data class SubscriptionsAndProducts(
    val subscriptions: List<SubscriptionItem>,
    val products: List<Purchasable.Product>
)
