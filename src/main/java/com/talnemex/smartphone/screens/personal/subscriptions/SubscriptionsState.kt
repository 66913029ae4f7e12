/*
 * Pairs the user's subscriptions with the products still offered for purchase; for an unauthorized
 * user both lists are empty.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.subscriptions.items.SubscriptionItem

class SubscriptionsState(
    val subscriptions: List<SubscriptionItem>,
    val availableProducts: List<Purchasable.Product>
)
