/*
 * Identifies the card that the delete confirmation dialog is asking about.
 */
package com.talnemex.smartphone.screens.personal.paymentCards

import com.talnemex.common.payments.cards.PaymentCardItem

data class PaymentsCardsDialogState(val cardToDelete: PaymentCardItem)
