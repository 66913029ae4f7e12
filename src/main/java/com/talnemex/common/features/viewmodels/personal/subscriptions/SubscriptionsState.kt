/*
 * Holds the user's subscriptions and the products still offered for purchase.
 */
package com.talnemex.common.features.viewmodels.personal.subscriptions

import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.subscriptions.items.SubscriptionItem

class SubscriptionsState(
    val subscriptions: List<SubscriptionItem>,
    val availableProducts: List<Purchasable.Product>
)
