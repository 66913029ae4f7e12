/*
 * Turns the card-deletion dialog state into an alert dialog's UI state: a question dialog whose
 * confirm button reads Delete and whose message names the card by its last4.
 */
package com.talnemex.smartphone.screens.personal.paymentCards

import android.content.res.Resources
import com.talnemex.common.R
import com.talnemex.common.features.viewmodels.personal.paymentCards.PaymentsCardsDialogState
import com.talnemex.smartphone.screens.common.AlertDialogContentType
import com.talnemex.smartphone.screens.common.AlertDialogType
import com.talnemex.smartphone.screens.common.AlertDialogUiState
import com.talnemex.smartphone.screens.common.DialogButtonInfo
import com.talnemex.smartphone.screens.common.defaultAlertDialogButton

/**
 * Only cardToDelete is read from the state; the callbacks go straight to the buttons, so the
 * caller decides what confirming and dismissing do.
 */
internal fun PaymentsCardsDialogState.toDialogUiState(
    resources: Resources,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
): AlertDialogUiState {
    return AlertDialogUiState(
        type = AlertDialogType.Question(
            dismissButton = defaultAlertDialogButton(onDismiss),
            confirmButton = DialogButtonInfo(
                text = resources.getString(R.string.delete),
                onClick = onConfirm
            )
        ),
        message = AlertDialogContentType.Text(
            resources.getString(R.string.delete_card_question, cardToDelete.last4)
        )
    )
}
