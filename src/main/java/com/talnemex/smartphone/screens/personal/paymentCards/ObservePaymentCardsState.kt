/*
 * Builds the payment cards screen state by combining the repository's card list with a locally
 * held delete dialog. It also turns screen actions into dialog changes. DeleteCard only opens the
 * dialog for that card; Confirm deletes it, and both Confirm and Dismiss close the dialog.
 */
package com.talnemex.smartphone.screens.personal.paymentCards

import com.talnemex.common.content.paymentCards.PaymentCardsRepository
import com.talnemex.common.utils.stateFlow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

import toothpick.InjectConstructor

@InjectConstructor
class ObservePaymentCardsState(
    private val paymentCardsRepository: PaymentCardsRepository
) {

    /**
     * Pending delete confirmation; null means no dialog is shown.
     */
    private val stateDialog = stateFlow<PaymentsCardsDialogState?>(null)

    operator fun invoke(): Flow<PaymentsCardsState> =
        combine(paymentCardsRepository.observePaymentCards(), stateDialog) { cards, dialog ->
            PaymentsCardsState(cards, dialog)
        }

    fun sendAction(action: PaymentCardsAction) {
        when (action) {
            is PaymentCardsAction.DeleteCard -> {
                stateDialog.value = PaymentsCardsDialogState(action.card)
            }
            is PaymentCardsAction.Dialog.Dismiss -> {
                stateDialog.value = null
            }
            is PaymentCardsAction.Dialog.Confirm -> {
                // The deletion is launched on Dispatchers.IO and not awaited, so the dialog closes
                // at once.
                CoroutineScope(Dispatchers.IO).launch { paymentCardsRepository.deleteCard(action.card) }
                stateDialog.value = null
            }
        }
    }
}
