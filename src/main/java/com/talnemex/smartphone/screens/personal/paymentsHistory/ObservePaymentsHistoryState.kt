/*
 * Wraps the payment history lookup in a flow through asFlow and maps each emitted list into a
 * PaymentsHistoryState for the screen.
 */
package com.talnemex.smartphone.screens.personal.paymentsHistory

import com.talnemex.common.content.payments.GetPaymentHistory
import com.talnemex.kotlin.extensions.coroutine.asFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObservePaymentsHistoryState(
    private val getPaymentHistory: GetPaymentHistory
) {
    operator fun invoke(): Flow<PaymentsHistoryState> =
        asFlow { getPaymentHistory() }.map { PaymentsHistoryState(it) }
}
