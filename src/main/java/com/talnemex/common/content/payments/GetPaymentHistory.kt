/*
 * Use case that returns the whole payment history by handing the call to the payments repository.
 */
package com.talnemex.common.content.payments

import toothpick.InjectConstructor

@InjectConstructor
class GetPaymentHistory(
    private val paymentsRepository: PaymentsRepository,
) {
    suspend operator fun invoke(): List<PaymentHistoryEntryItem> = paymentsRepository.getPaymentHistory()
}
