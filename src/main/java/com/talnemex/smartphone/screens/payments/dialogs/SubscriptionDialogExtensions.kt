/*
 * Converts the dialog requests emitted by SubscribeHandler into DialogUiState values for the
 * shared alert dialog. The top-level function dispatches on the ShowDialog variant to a
 * per-variant builder. It wraps each confirm or navigation callback so that onDismiss runs first
 * when dismissBeforeEveryAction is true, while the dismiss button always gets onDismiss unwrapped.
 * Each builder resolves its strings from the given Resources. It picks either a Question type with
 * a dismiss and a confirm button, or a Warning type with only a dismiss button.
 */
package com.talnemex.smartphone.screens.payments.dialogs

import android.content.res.Resources
import com.talnemex.common.R
import com.talnemex.common.features.products.formattedPrice
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.smartphone.screens.common.AlertDialogContentType
import com.talnemex.smartphone.screens.common.AlertDialogType
import com.talnemex.smartphone.screens.common.AlertDialogUiState
import com.talnemex.smartphone.screens.common.DialogButtonInfo
import com.talnemex.smartphone.screens.common.DialogUiState
import com.talnemex.smartphone.screens.common.defaultAlertDialogButton

fun SubscribeHandler.ShowDialog.toDialogUiState(
    resources: Resources,
    onConfirmSubscribe: () -> Unit,
    goToSubscriptions: () -> Unit,
    goToProfile: () -> Unit,
    onDismiss: () -> Unit,
    dismissBeforeEveryAction: Boolean,
): DialogUiState {
    val dialog = this
    return when (dialog) {
        is SubscribeHandler.ShowDialog.ConfirmSubscribe -> dialog.toDialogUiState(
            resources,
            onConfirmSubscribe = {
                if (dismissBeforeEveryAction) onDismiss()
                onConfirmSubscribe()
            },
            onDismiss = onDismiss,
        )

        is SubscribeHandler.ShowDialog.ConflictingProductsWarning -> dialog.toDialogUiState(
            resources,
            goToSubscriptions = {
                if (dismissBeforeEveryAction) onDismiss()
                goToSubscriptions()
            },
            onDismiss = onDismiss,
        )

        SubscribeHandler.ShowDialog.FillFullName -> SubscribeHandler.ShowDialog.FillFullName.toDialogUiState(
            resources,
            goToProfile = {
                if (dismissBeforeEveryAction) onDismiss()
                goToProfile()
            },
            onDismiss = onDismiss,
        )

        // This variant has no action to wrap, so only onDismiss is passed through.
        SubscribeHandler.ShowDialog.PaymentAlreadyInProgress ->
            SubscribeHandler.ShowDialog.PaymentAlreadyInProgress.toDialogUiState(
                resources,
                onDismiss = onDismiss,
            )

        is SubscribeHandler.ShowDialog.PaymentError -> AlertDialogUiState(
            type = AlertDialogType.Warning(
                dismissButton = defaultAlertDialogButton(onDismiss),
            ),
            message = AlertDialogContentType.Text(
                text = dialog.errorStatus.getReasonMessage(resources),
            ),
        )
    }
}

fun SubscribeHandler.ShowDialog.ConfirmSubscribe.toDialogUiState(
    resources: Resources,
    onConfirmSubscribe: () -> Unit,
    onDismiss: () -> Unit
): AlertDialogUiState {
    // The plan is formatted together with the pair's second value; price is null when planToMethod
    // is null or the formatter returns no price.
    val price = state.planToMethod?.let {
        it.first.formattedPrice(resources, it.second)
    }?.evergreenPriceText

    // For example, a name of "Premium" with a price of "$5" goes through product_name_with_price.
    // A name with no price stays as the bare name, and no name gives null.
    val purchaseMessage = state.productName?.let {
        // If we know product name then we show "product name with price" with subscription question
        price?.let { priceText -> resources.getString(R.string.product_name_with_price, it, priceText) } ?: it
    }

    // With a product name the message uses subscribe_question. Without one it falls back to
    // purchase_question with the price alone, which can itself be null here.
    val actionMessage = purchaseMessage?.let {
        resources.getString(R.string.subscribe_question, it)
    } ?: resources.getString(R.string.purchase_question, price)

    val productsToUnsubscribeMessage = state.productsToUnsubscribe?.let {
        // A null, empty or blank-joined list yields null, so no conflict paragraph is added.
        val productsToUnsubscribe = it.joinToString(", ").takeIf { it.isNotBlank() } ?: return@let null
        resources.getString(R.string.plan_conflict_message, productsToUnsubscribe)
    }

    // Only the non-null messages are joined, with a blank line between them, so a missing conflict
    // message leaves just the action question.
    return AlertDialogUiState(
        type = AlertDialogType.Question(
            dismissButton = defaultAlertDialogButton(onDismiss),
            confirmButton = DialogButtonInfo(
                text = resources.getString(com.talnemex.smartphone.R.string.subscribe),
                onClick = onConfirmSubscribe,
            )
        ),
        message = AlertDialogContentType.Text(
            text = listOfNotNull(actionMessage, productsToUnsubscribeMessage).joinToString(separator = "\n\n")
        ),
    )
}

fun SubscribeHandler.ShowDialog.ConflictingProductsWarning.toDialogUiState(
    resources: Resources,
    goToSubscriptions: () -> Unit,
    onDismiss: () -> Unit
): AlertDialogUiState {
    // Names here are joined with "," without a space, unlike the ", " separator in the confirm
    // dialog. A blank result drops the secondary text entirely.
    val productsToUnsubscribe = productsToUnsubscribe.joinToString(",").takeIf { it.isNotBlank() }
    val secondaryText = productsToUnsubscribe?.let {
        resources.getString(com.talnemex.smartphone.R.string.plan_conflict_message_alt, it)
    }

    // The arguments are positional: type, then the main message (a generic error string), then the
    // optional secondary text listing the conflicting products.
    return AlertDialogUiState(
        AlertDialogType.Question(
            dismissButton = defaultAlertDialogButton(onDismiss),
            confirmButton = DialogButtonInfo(
                resources.getString(com.talnemex.smartphone.R.string.my_subscriptions),
                goToSubscriptions
            )
        ),
        AlertDialogContentType.Text(resources.getString(com.talnemex.smartphone.R.string.error)),
        secondaryText?.let { AlertDialogContentType.Text(it) },
    )
}

/**
 * The confirm button leads to the profile, so the user can fill in the full name the payment flow
 * asked for.
 */
fun SubscribeHandler.ShowDialog.FillFullName.toDialogUiState(
    resources: Resources,
    goToProfile: () -> Unit,
    onDismiss: () -> Unit
): AlertDialogUiState = AlertDialogUiState(
    type = AlertDialogType.Question(
        dismissButton = defaultAlertDialogButton(onDismiss),
        confirmButton = DialogButtonInfo(resources.getString(com.talnemex.smartphone.R.string.go_to_profile), goToProfile)
    ),
    message = AlertDialogContentType.Text(
        resources.getString(com.talnemex.smartphone.R.string.please_fill_your_full_name)
    )
)

/**
 * This is a Warning with only a dismiss button, because no action is offered while another payment
 * is running.
 */
fun SubscribeHandler.ShowDialog.PaymentAlreadyInProgress.toDialogUiState(
    resources: Resources,
    onDismiss: () -> Unit
): AlertDialogUiState = AlertDialogUiState(
    type = AlertDialogType.Warning(
        dismissButton = defaultAlertDialogButton(onDismiss)
    ),
    message = AlertDialogContentType.Text(
        resources.getString(com.talnemex.smartphone.R.string.payment_in_progress_error)
    )
)
