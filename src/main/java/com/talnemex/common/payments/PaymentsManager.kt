/*
 * Runs a payment or in-app validation request and keeps local and pending-payment bookkeeping in
 * step with its outcome. Each method wraps a network Single. On subscribe it clears stored errors
 * for the product and marks the payment as started locally. On success it either hands a
 * still-pending payment to a pending manager and drops the local entry, or records completion with
 * or without an error; on failure it records a generic error. The result is a Completable kept
 * alive after the caller unsubscribes, so this bookkeeping still finishes.
 */
package com.talnemex.common.payments

import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.features.analytics.PaymentInfo
import com.talnemex.common.payments.dtos.PaymentDto
import com.talnemex.common.payments.pendings.ExternalPendingsManager
import com.talnemex.common.payments.pendings.InAppPendingsManager
import com.talnemex.common.payments.pendings.LocalPendingsManager
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.kotlin.extensions.rx.keepAliveWhenUnsubscribed
import com.talnemex.utils.LogTv
import rx.Completable

object PaymentsManager {

    fun payImmediate(
        productId: ProductIdentity,
        planId: String,
        directMethod: PaymentMethodItem.Direct,
        invoiceId: String,
        analyticInfo: PaymentInfo,
    ): Completable {
        // Picks the API call by the direct method's subtype. The promo endpoint returns no
        // PaymentDto, so a generated success DTO is substituted to keep one result type. Any other
        // subtype throws right here, before any Completable is returned.
        val payment = when (directMethod) {
            is PaymentMethodItem.Direct.Operator -> ApiSubscriptions().payOperator(invoiceId)
            is PaymentMethodItem.Direct.ExistingCard -> ApiSubscriptions().payWithPaymentMethod(
                invoiceId,
                directMethod.type.value,
                directMethod.id
            )
            is PaymentMethodItem.Direct.Promo -> ApiSubscriptions()
                .payByPromo(invoiceId)
                .map { PaymentDto.generateSuccess() }
            else -> throw IllegalArgumentException("Immediate payment is not supported")
        }
        return payment
            .doOnSubscribe {
                // Running this on subscribe means nothing is recorded until the caller subscribes;
                // stale errors are cleared before the new attempt is marked as started.
                PaymentStatusManager.cleanErrors(productId)
                LocalPendingsManager.onPaymentStarted(
                    productId,
                    planId,
                    analyticInfo
                )
            }
            .doOnSuccess { payment ->
                val status = PaymentStatus.fromPayment(
                    payment,
                    planId
                )
                // An order id already set by the caller is kept; otherwise the payment id is
                // written into the shared analytics object that the later bookkeeping calls
                // receive.
                if (analyticInfo.orderId.isNullOrEmpty()) {
                    analyticInfo.orderId = payment.id
                }
                when (status) {
                    is PaymentStatus.Pending -> {
                        // A pending payment is tracked by the external pending manager, and the
                        // local in-progress entry is removed rather than completed.
                        ExternalPendingsManager.registerPendingPayment(
                            paymentId = payment.id,
                            productId = productId,
                            planId = planId,
                            info = analyticInfo,
                        )
                        LocalPendingsManager.removeFromPendings(productId)
                    }

                    is PaymentStatus.Error -> {
                        LocalPendingsManager.onPaymentCompleted(
                            productId,
                            status,
                            analyticInfo
                        )
                    }

                    is PaymentStatus.Purchased -> {
                        // A null error records the purchase as completed successfully.
                        LocalPendingsManager.onPaymentCompleted(
                            productId,
                            null,
                            analyticInfo
                        )
                    }

                    is PaymentStatus.Idle -> {}
                }
            }
            .doOnError {
                // Any request failure, such as a network or parsing error, is recorded as an
                // UNKNOWN-reason error with no server message.
                LocalPendingsManager.onPaymentCompleted(
                    productId,
                    PaymentStatus.Error(),
                    analyticInfo
                )
            }
            .toCompletable()
            .keepAliveWhenUnsubscribed()
    }

    fun validateInApp(
        data: String,
        signature: String,
        productId: ProductIdentity?,
        plan: PlanItem.Subscription?,
        analyticInfo: PaymentInfo?
    ): Completable {
        val validation = ApiSubscriptions().validateInApp(data, signature)
        // Bookkeeping is attached only when both the product and the plan are known; otherwise the
        // validation still runs, but nothing is recorded locally.
        return if (productId != null && plan != null) {
            validation
                .doOnSubscribe {
                    PaymentStatusManager.cleanErrors(productId)
                    LocalPendingsManager.onPaymentStarted(
                        productId = productId,
                        planId = plan.id,
                        info = analyticInfo
                    )
                }
                .doOnSuccess { validationResult ->
                    if (analyticInfo?.orderId.isNullOrEmpty()) {
                        analyticInfo?.orderId = validationResult.data.id
                    }
                    LogTv.i(this, "validateInApp result ${validationResult.data}")
                    // This result is not passed through PaymentStatus: a pending validation is
                    // tracked by InAppPendingsManager, and any other result is recorded as
                    // completed with no error.
                    if (validationResult.data.isPending) {
                        InAppPendingsManager.registerPendingPayment(
                            paymentId = validationResult.data.id,
                            productId = productId,
                            planId = plan.id,
                            info = analyticInfo
                        )
                        LocalPendingsManager.removeFromPendings(productId)
                    } else {
                        LocalPendingsManager.onPaymentCompleted(
                            productId = productId,
                            error = null,
                            info = analyticInfo
                        )
                    }
                }.doOnError {
                    LocalPendingsManager.onPaymentCompleted(
                        productId = productId,
                        error = PaymentStatus.Error(),
                        info = analyticInfo
                    )
                }
        } else {
            validation
        }.toCompletable().keepAliveWhenUnsubscribed()
    }
}
