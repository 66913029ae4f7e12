/*
 * Keeps payments in progress in memory, one per product, and signals changes so observers can
 * rebuild the list. Starting adds or replaces an entry and emits the current time. Removal drops
 * it the same way, while completion drops it and emits a timestamped CompletedPending. A user
 * change clears the map without emitting anything.
 */
package com.talnemex.common.payments.pendings

import com.talnemex.common.api.auth.AuthStatus
import com.talnemex.common.content.base.WithTimestamp
import com.talnemex.common.features.analytics.PaymentInfo
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.util.concurrent.ConcurrentHashMap
import rx.Observable
import rx.subjects.PublishSubject

object LocalPendingsManager {
    /**
     * Keyed by product, so starting a second payment for the same product replaces the earlier
     * plan.
     */
    private val pendingByProductId = ConcurrentHashMap<ProductIdentity, PendingPayment>()
    private val onPendingChanged = PublishSubject.create<Long>()
    private val onPaymentCompleted = PublishSubject.create<WithTimestamp<CompletedPending>>()

    init {
        AuthStatus.observeUserChanges().subscribeBy(
            onNext = {
                pendingByProductId.clear()
            }
        )
    }

    fun onPaymentStarted(productId: ProductIdentity, planId: String, info: PaymentInfo?) {
        pendingByProductId[productId] = PendingPayment(planId, productId, analyticInfo = info)
        Log.d(this, "onPendingChanged")
        onPendingChanged.onNext(System.currentTimeMillis())
    }

    fun removeFromPendings(productId: ProductIdentity) {
        pendingByProductId.remove(productId)
        onPendingChanged.onNext(System.currentTimeMillis())
    }

    /**
     * The entry is removed before emitting, so the snapshot this triggers no longer holds the
     * product.
     */
    fun onPaymentCompleted(productId: ProductIdentity, error: PaymentStatus.Error?, info: PaymentInfo?) {
        pendingByProductId.remove(productId)
        LogTv.i(this, "onPaymentCompleted $productId $error")
        onPaymentCompleted.onNext(
            WithTimestamp(
                data = CompletedPending(
                    productId = productId,
                    withError = error,
                    analyticInfo = info
                )
            )
        )
    }

    /**
     * Emits a snapshot at subscription, then one per start, removal or completion. The list is
     * read from the map when each signal arrives, not when it was sent.
     */
    fun observePendingPayments(): Observable<WithTimestamp<List<PendingPayment>>> =
        onPendingChanged.mergeWith(
            onPaymentCompleted.map {
                it.timestamp
            }
        ).startWith(System.currentTimeMillis()).map {
            WithTimestamp(
                timestamp = it,
                data = pendingByProductId.values.toList()
            )
        }

    /**
     * A PublishSubject, so subscribers miss completions emitted before they subscribed.
     */
    fun observePaymentCompleted(): Observable<WithTimestamp<CompletedPending>> = onPaymentCompleted
}
