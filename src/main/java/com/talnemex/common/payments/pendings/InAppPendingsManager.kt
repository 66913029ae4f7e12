/*
 * Checks an in-app purchase by asking ApiSubscriptions for its validation status. A validation
 * that is still pending keeps it Pending, and any other answer counts as Purchased. A payment
 * without an id stays Pending.
 */
package com.talnemex.common.payments.pendings

import com.talnemex.common.payments.ApiSubscriptions
import com.talnemex.common.payments.PaymentStatus
import rx.Single

object InAppPendingsManager : ExternalPendingsManagerBase() {

    override fun getPaymentStatus(payment: PendingPayment): Single<PaymentStatus> =
        payment.paymentId
            ?.let {
                ApiSubscriptions().getInAppValidationStatus(it)
                    .map {
                        if (it.isPending) {
                            PaymentStatus.Pending(payment.planId)
                        } else {
                            PaymentStatus.Purchased
                        }
                    }
        } ?: Single.just(PaymentStatus.Pending(payment.planId))
}
