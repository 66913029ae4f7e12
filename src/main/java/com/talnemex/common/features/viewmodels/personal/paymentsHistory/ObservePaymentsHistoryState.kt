/*
 * Wraps the payment history call in a flow and maps each returned entry list into a
 * PaymentsHistoryState, which PaymentsHistoryViewModel hands to its PageStateHandler.
 */
package com.talnemex.common.features.viewmodels.personal.paymentsHistory

import com.talnemex.common.content.payments.GetPaymentHistory
import com.talnemex.kotlin.extensions.coroutine.asFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObservePaymentsHistoryState(private val getPaymentHistory: GetPaymentHistory) {
    operator fun invoke(): Flow<PaymentsHistoryState> = asFlow { getPaymentHistory() }
        .map {
            PaymentsHistoryState(it)
        }
}
