/*
 * Emitted on each change of either source: the current cards, plus the dialog or null.
 */
package com.talnemex.common.features.viewmodels.personal.paymentCards

import com.talnemex.common.payments.cards.PaymentCardItem
import kotlinx.collections.immutable.ImmutableList

data class PaymentsCardsState(
    val cards: ImmutableList<PaymentCardItem>,
    val dialogState: PaymentsCardsDialogState?
)
