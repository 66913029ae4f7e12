/*
 * Carries the payment entries that ObservePaymentsHistoryState emits for the history screen.
 */
package com.talnemex.smartphone.screens.personal.paymentsHistory

import com.talnemex.common.content.payments.PaymentHistoryEntryItem

class PaymentsHistoryState(
    val payments: List<PaymentHistoryEntryItem>
)
