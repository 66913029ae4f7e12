/*
 * Actions from the payment cards screen. DeleteCard asks for confirmation, and the Dialog subtypes
 * answer it.
 */
package com.talnemex.smartphone.screens.personal.paymentCards

import com.talnemex.common.payments.cards.PaymentCardItem

sealed class PaymentCardsAction {
    data class DeleteCard(val card: PaymentCardItem) : PaymentCardsAction()

    sealed class Dialog : PaymentCardsAction() {
        data class Confirm(val card: PaymentCardItem) : Dialog()
        object Dismiss : Dialog()
    }
}
