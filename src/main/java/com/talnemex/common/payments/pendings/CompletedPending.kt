/*
 * Outcome of one finished pending payment: its product, the error status if it failed or else
 * null, and its analytics info.
 */
package com.talnemex.common.payments.pendings

import com.talnemex.common.features.analytics.PaymentInfo
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.products.ProductIdentity

class CompletedPending(
    val productId: ProductIdentity,
    val withError: PaymentStatus.Error?,
    val analyticInfo: PaymentInfo?
)
