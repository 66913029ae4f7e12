/*
 * Maps one subscription product to a ProductStatus by combining its payment status stream with its
 * subscription stream. Each subscription-change timestamp triggers a fetch of that product's
 * subscription, which is then kept live with the pending-unsubscription set. observe() reconciles
 * the two streams so a pending purchase is not dropped before a subscription list newer than the
 * status has arrived.
 */
package com.talnemex.common.payments.products.usecases

import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.base.WithTimestamp
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.common.payments.ApiSubscriptions
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.PaymentStatusManager
import com.talnemex.common.payments.SubscriptionsManager
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.common.payments.products.ProductStatus
import rx.Observable
import rx.Single

class ObserveProductStatusInteractor {
    fun observe(productId: String): Observable<ProductStatus> {
        // Held per observe() call and shared by every combineLatest emission of that stream.
        var lastPaymentStatus: PaymentStatus = PaymentStatus.Idle

        return Observable.combineLatest(
            PaymentStatusManager.observeProductStatus(ProductIdentity.Subscription(productId)),
            observeSubscription(productId)
        ) { status, subscription ->
            val subData = subscription.data
            // A Pending status is kept until a subscription result at least as new as the incoming
            // status arrives. Example: Pending is stored, then Idle comes at time 10 while the
            // subscription is from time 8, so Pending stays; a subscription from time 12 lets Idle
            // through.
            if (subscription.timestamp >= status.timestamp || lastPaymentStatus !is PaymentStatus.Pending) {
                lastPaymentStatus = status.data
            }
            val pendingPaymentStatus = lastPaymentStatus as? PaymentStatus.Pending

            when {
                // A pending purchase outranks an existing subscription.
                subData != null && pendingPaymentStatus == null -> ProductStatus.Subscribed(subData)
                pendingPaymentStatus != null -> ProductStatus.PurchaseInProgress(pendingPaymentStatus.planId)
                else -> ProductStatus.AvailableForSubscription(lastPaymentStatus as? PaymentStatus.Error)
            }
        }
    }

    private fun observeSubscription(productId: String): Observable<WithTimestamp<SubscriptionItem?>> {
        return SubscriptionsManager.observeSubscriptionsChanged()
            .switchMap { timestamp ->
                if (UserInfo.isAuthorized()) {
                    getProductSubscription(productId)
                        .map { WithTimestamp(timestamp, it) }
                        .toObservable()
                        .flatMap { checkUnsubscribing(it) }
                } else {
                    Observable.just(WithTimestamp<SubscriptionItem?>(timestamp, null))
                }
            }
            .distinctUntilChanged()
    }

    private fun checkUnsubscribing(subscription: WithTimestamp<SubscriptionItem?>): Observable<WithTimestamp<SubscriptionItem?>> {
        // With no subscription the value is emitted once; otherwise each pending-unsubscription
        // update re-emits it with cancelingInProgress set from whether its id is in that set,
        // until switchMap replaces it.
        return subscription.data?.let { sub ->
            SubscriptionsManager.observePendingUnsubscriptions()
                .map { items ->
                    subscription.copy(data = sub.copy(cancelingInProgress = sub.id in items.data))
                }
        } ?: Observable.just(subscription)
    }

    private fun getProductSubscription(productId: String): Single<SubscriptionItem?> {
        return ApiSubscriptions().getSubscriptions()
            .map { response ->
                SubscriptionItem.fromDtos(response, true).find { it.product.id == productId }
            }
    }
}
