/*
 * Merges the repository's card stream with a locally held dialog state into a single screen state,
 * and turns user actions into changes of that state. A delete request only opens a confirmation
 * dialog. The repository's deleteCard is called only when the user confirms.
 */
package com.talnemex.common.features.viewmodels.personal.paymentCards

import com.talnemex.common.content.paymentCards.PaymentCardsRepository
import com.talnemex.common.utils.stateFlow
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class ObservePaymentCardsState(
    private val paymentCardsRepository: PaymentCardsRepository
) {
    /**
     * Null means no dialog is shown. Every assignment re-emits through the combined flow below.
     */
    private val stateDialog: MutableStateFlow<PaymentsCardsDialogState?> = stateFlow(null)

    /**
     * Combine waits for one value from each source. This stateDialog always holds one, so the
     * first state appears once the repository emits its first card list.
     */
    operator fun invoke(): Flow<PaymentsCardsState> = combine(
        paymentCardsRepository.observePaymentCards(),
        stateDialog
    ) { cards, dialogState ->
        PaymentsCardsState(
            cards = cards.toImmutableList(),
            dialogState = dialogState
        )
    }


    fun sendAction(action: PaymentCardsAction) {
        when (action) {
            is PaymentCardsAction.DeleteCard -> stateDialog.value =
                PaymentsCardsDialogState(cardToDelete = action.card)

            is PaymentCardsAction.Dialog.Confirm -> {
                // The delete runs on the IO dispatcher in a new scope, so this method returns at
                // once and the dialog closes before the delete completes.
                CoroutineScope(Dispatchers.IO).launch {
                    paymentCardsRepository.deleteCard(action.card)
                }
                stateDialog.value = null
            }

            is PaymentCardsAction.Dialog.Dismiss -> {
                stateDialog.value = null
            }
        }
    }
}
