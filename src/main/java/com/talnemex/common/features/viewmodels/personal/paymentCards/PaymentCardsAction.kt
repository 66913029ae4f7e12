/*
 * Actions the payment cards screen sends: a delete request, then a confirm or dismiss answer to
 * its dialog.
 */
package com.talnemex.common.features.viewmodels.personal.paymentCards

import com.talnemex.common.payments.cards.PaymentCardItem

sealed class PaymentCardsAction {
    data class DeleteCard(val card: PaymentCardItem) : PaymentCardsAction()

    sealed class Dialog : PaymentCardsAction() {
        data class Confirm(val card: PaymentCardItem) : Dialog()

        object Dismiss : Dialog()
    }
}
