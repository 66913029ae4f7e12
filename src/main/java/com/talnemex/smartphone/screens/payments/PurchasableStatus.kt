/*
 * Purchase state shown to the screen: available (possibly with a payment error), pending for a
 * plan, or purchased.
 */
package com.talnemex.smartphone.screens.payments

import com.talnemex.common.payments.PaymentStatus

sealed class PurchasableStatus {
    data class Available(private val error: PaymentStatus.Error? = null) : PurchasableStatus()
    data class Pending(val planId: String) : PurchasableStatus()
    object Purchased : PurchasableStatus()
}
