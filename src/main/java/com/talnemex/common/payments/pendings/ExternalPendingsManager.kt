/*
 * Looks up a queued payment through ApiSubscriptions and converts the result with the payment's
 * plan id. A payment without an id is reported as Pending, so it stays queued.
 */
package com.talnemex.common.payments.pendings

import com.talnemex.common.payments.ApiSubscriptions
import com.talnemex.common.payments.PaymentStatus
import rx.Single

object ExternalPendingsManager : ExternalPendingsManagerBase() {

    override fun getPaymentStatus(payment: PendingPayment): Single<PaymentStatus> =
        payment.paymentId
            ?.let {
                ApiSubscriptions().getPayment(it).map { PaymentStatus.fromPayment(it, payment.planId) }
            } ?: Single.just(PaymentStatus.Pending(payment.planId))
}
