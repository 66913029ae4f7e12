/*
 * Holds the payment history entries delivered by one emission of the history flow.
 */
package com.talnemex.common.features.viewmodels.personal.paymentsHistory

import com.talnemex.common.content.payments.PaymentHistoryEntryItem

class PaymentsHistoryState(val payments: List<PaymentHistoryEntryItem>)
