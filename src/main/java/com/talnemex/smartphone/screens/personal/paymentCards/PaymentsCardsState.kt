/*
 * The current cards plus the open delete dialog, which is null when no dialog is shown.
 */
package com.talnemex.smartphone.screens.personal.paymentCards

import com.talnemex.common.payments.cards.PaymentCardItem

data class PaymentsCardsState(val cards: List<PaymentCardItem>, val dialogState: PaymentsCardsDialogState?)
