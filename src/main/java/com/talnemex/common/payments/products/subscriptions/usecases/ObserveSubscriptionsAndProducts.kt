/*
 * Builds a flow of subscriptions and products, choosing once, when invoke is called, between two
 * paths. The authorized path combines four sources: subscriptions, products, pending
 * unsubscriptions and product payment statuses. The other path passes products through with no
 * subscriptions. The object keeps shared mutable state across every call and emission, so all
 * flows built here read and write the same cache, set and map.
 */
package com.talnemex.common.payments.products.subscriptions.usecases

import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.base.WithTimestamp
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.PaymentStatusManager
import com.talnemex.common.payments.SubscriptionsManager
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.common.payments.products.subscriptions.SubscriptionsAndProducts
import com.talnemex.kotlin.extensions.rx.toFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

object ObserveSubscriptionsAndProducts {
    /**
     * Holds the last subscriptions value seen by any flow. It is read when a flow is built, and if
     * set, replayed first through startWith so combine need not wait for a fresh value.
     */
    private var lastSubscriptions: WithTimestamp<List<SubscriptionItem>>? = null

    // State shared between emissions and calls, so it must stay at object level
    private val latestUnsubscribeInProgress = hashSetOf<String>()
    /**
     * Holds statuses accumulated by product across emissions. It is reset only when the
     * subscriptions snapshot is at least as new as the statuses snapshot.
     */
    private val actualProductsStatuses = hashMapOf<ProductIdentity, PaymentStatus>()

    operator fun invoke(
        productsFlow: Flow<List<Purchasable.Product>>
    ): Flow<SubscriptionsAndProducts> = if (UserInfo.isAuthorized()) {
        observeSubscriptionsAndProducts(productsFlow)
    } else {
        ProductsWithoutSubscriptionsFlow(productsFlow)
    }

    private fun observeSubscriptionsAndProducts(
        productsFlow: Flow<List<Purchasable.Product>>
    ): Flow<SubscriptionsAndProducts> = combine(
        ObserveSubscriptionsInteractor.observe()
            .doOnNext { lastSubscriptions = it }
            .run { lastSubscriptions?.let { startWith(it) } ?: this }
            .toFlow(),
        productsFlow,
        SubscriptionsManager.observePendingUnsubscriptions()
            .toFlow(),
        PaymentStatusManager.observeProductsStatuses()
            .toFlow()
    ) { subscriptions, products, unsubscriptions, productsStatuses ->
        if (subscriptions.timestamp >= unsubscriptions.timestamp) {
            // If subscriptions are at least as new, only the latest pending ids survive, because
            // the set is refilled just below. For example, subscriptions at 20 and unsubscriptions
            // at 15 leave exactly the 15 data. With subscriptions at 10 and unsubscriptions at 12,
            // older ids stay and new ones are added.
            latestUnsubscribeInProgress.clear()
        }
        if (subscriptions.timestamp >= productsStatuses.timestamp) {
            actualProductsStatuses.clear()
        }
        actualProductsStatuses.putAll(productsStatuses.data)
        latestUnsubscribeInProgress.addAll(unsubscriptions.data)

        val actualSubscriptions = subscriptions.data
            .filterNot {
                val productInProgress = actualProductsStatuses[ProductIdentity.Subscription(it.product.id)]
                // Hides an inactive subscription while its product's payment is still pending.
                !it.isActive && productInProgress is PaymentStatus.Pending
            }
            .map { currentSubscription ->
                currentSubscription.copy(
                    cancelingInProgress =
                        latestUnsubscribeInProgress.contains(currentSubscription.id)
                )
            }
        // Includes every kept subscription, active or not.
        val activeProducts = actualSubscriptions.map { it.product.id }.toSet()
        val actualProductsWithStatuses = products.map { product ->
            val actualStatus = if (activeProducts.contains(product.id)) {
                PaymentStatus.Purchased
            } else {
                // Any product with a kept subscription is Purchased. Otherwise it takes its
                // accumulated status, or Idle if none is recorded.
                actualProductsStatuses[ProductIdentity.Subscription(product.id)] ?: PaymentStatus.Idle
            }
            product.copy(paymentStatus = actualStatus)
        }
        SubscriptionsAndProducts(actualSubscriptions, actualProductsWithStatuses)
    }
}
