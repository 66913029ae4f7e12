/*
 * One in-progress payment: plan, product, optional analytics info, and a payment id that defaults
 * to null.
 */
package com.talnemex.common.payments.pendings

import com.talnemex.common.features.analytics.PaymentInfo
import com.talnemex.common.payments.products.ProductIdentity

class PendingPayment(
    val planId: String,
    val productId: ProductIdentity,
    val paymentId: String? = null,
    val analyticInfo: PaymentInfo?,
)
