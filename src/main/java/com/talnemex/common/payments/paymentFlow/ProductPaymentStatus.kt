/*
 * Lists the outcomes of a payment attempt: steps still needed, such as auth, profile, acceptance
 * or PIN, an error with its payment status, an indirect payment, one already running, or success.
 */
package com.talnemex.common.payments.paymentFlow

import com.talnemex.common.payments.PaymentStatus

sealed class ProductPaymentStatus {
    object NeedAuth: ProductPaymentStatus()
    object NeedFillProfile: ProductPaymentStatus()
    object AcceptanceRequired: ProductPaymentStatus()
    object PinCheckRequired: ProductPaymentStatus()
    data class Error(val errorStatus: PaymentStatus.Error): ProductPaymentStatus()
    object NeedShowIndirectPayment: ProductPaymentStatus()
    object PaymentAlreadyInProgress: ProductPaymentStatus()
    object Success: ProductPaymentStatus()
}
