/*
 * Purchase status of content: access granted, available to buy, or pending on the listed plan ids.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions

sealed class ContentStatus {
    object AccessGranted : ContentStatus()
    object AvailableToPurchase : ContentStatus()
    data class Pending(
        val planIds: List<String>
    ) : ContentStatus()
}
