/*
 * Streams the featured products with each product's payment status set from the user's
 * subscriptions. Every subscription-change signal reloads the subscribed product ids, or an empty
 * list when the user is not authorized. These ids are combined with the featured-products stream,
 * so a change on either side re-marks the whole list.
 */
package com.talnemex.common.content.products

import com.talnemex.common.RepoSet
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.SubscriptionsManager
import com.talnemex.common.api.UserInfo
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.coroutine.asFlow
import com.talnemex.kotlin.extensions.rx.toFlow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

object ObserveAllFeaturedProducts {

    operator fun invoke(): Flow<List<Purchasable.Product>> {
        return SubscriptionsManager.observeSubscriptionsChanged()
            .toFlow()
            .transformLatest {
                emitAll(
                    if (UserInfo.isAuthorized) {
                        asFlow { RepoSet.subscriptions.getAllSubscriptions().map { it.product.id } }
                    } else asFlow { emptyList<String>() }
                )
            }
            .combine(RepoSet.products.observeFeaturedProducts()) { subsManager, products ->
                subsManager.productsWithPaymentStatusFromSubs(products)
            }
    }

    private fun List<String>.productsWithPaymentStatusFromSubs(
        productsSource: List<Purchasable.Product>
    ) = productsSource.map { product ->
        product.copy(paymentStatus = getPaymentStatusFromSubscriptions(product, this))
    }

    private fun getPaymentStatusFromSubscriptions(
        id: WithId,
        subscriptions: List<String>
    ): PaymentStatus {
        return if (id.id in subscriptions) {
            PaymentStatus.Purchased
        } else {
            PaymentStatus.Idle
        }
    }
}
