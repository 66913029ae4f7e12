/*
 * Merges the local, external and in-app pending managers into single streams of pending payments
 * and of completions, and the per-product plan lookup builds on the merged pending stream.
 */
package com.talnemex.common.payments

import com.talnemex.common.content.base.WithTimestamp
import com.talnemex.common.payments.pendings.CompletedPending
import com.talnemex.common.payments.pendings.ExternalPendingsManager
import com.talnemex.common.payments.pendings.InAppPendingsManager
import com.talnemex.common.payments.pendings.LocalPendingsManager
import com.talnemex.common.payments.pendings.PendingPayment
import com.talnemex.common.payments.products.ProductIdentity
import kotlin.math.max
import rx.Observable

object PaymentPendingsManager {
    fun observePendingPlanByProduct(productId: ProductIdentity): Observable<WithTimestamp<String?>> {
        // Emits null when the product has no pending payment; distinctUntilChanged drops repeats
        // as judged by WithTimestamp equality.
        return observePendingProducts().map {
            WithTimestamp(
                it.timestamp,
                it.data.find { pending -> pending.productId == productId }?.planId
            )
        }.distinctUntilChanged()
    }

    fun observePaymentCompleted(): Observable<WithTimestamp<CompletedPending>> {
        return Observable.merge(
            LocalPendingsManager.observePaymentCompleted(),
            ExternalPendingsManager.observePaymentCompleted(),
            InAppPendingsManager.observePaymentCompleted()
        )
    }

    fun observePendingProducts(): Observable<WithTimestamp<List<PendingPayment>>> {
        // combineLatest emits only after all three sources have emitted, then on each change. The
        // timestamp is the newest one, so 10, 30 and 20 give 30, and the lists are joined in
        // local, external, in-app order.
        return Observable.combineLatest(
            LocalPendingsManager.observePendingPayments(),
            ExternalPendingsManager.observePendingPayments(),
            InAppPendingsManager.observePendingPayments()
        ) { local, external, inApp ->
            WithTimestamp(
                max(local.timestamp, max(external.timestamp, inApp.timestamp)),
                local.data + external.data + inApp.data
            )
        }
    }
}
