/*
 * Holds the card waiting for confirmation while the delete dialog is open.
 */
package com.talnemex.common.features.viewmodels.personal.paymentCards

import com.talnemex.common.payments.cards.PaymentCardItem

data class PaymentsCardsDialogState(
    val cardToDelete: PaymentCardItem
)
