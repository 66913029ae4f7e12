/*
 * Turns a pending unsubscription confirmation into dialog UI state. The top-level mapper
 * dispatches on the confirmation kind: a plain unsubscribe becomes a text alert dialog, and a
 * retention offer becomes a composable bottom sheet built from server popup data. The caller
 * supplies every user action as a lambda, and each lambda receives the subscription it concerns.
 * The dismiss path calls onDismissSubscription in both kinds of dialog, so the caller can clear
 * the pending state the same way for either.
 */
package com.talnemex.smartphone.screens.payments.dialogs

import android.content.res.Resources
import android.net.Uri
import android.text.Html
import android.view.LayoutInflater
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.rememberAsyncImagePainter
import com.google.android.material.textview.MaterialTextView
import com.talnemex.common.api.meta.popup.PopupAction
import com.talnemex.common.content.payments.base.UnsubscriptionState
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.common.AlertDialogContentType
import com.talnemex.smartphone.screens.common.AlertDialogType
import com.talnemex.smartphone.screens.common.AlertDialogUiState
import com.talnemex.smartphone.screens.common.BottomSheetUiState
import com.talnemex.smartphone.screens.common.DialogButtonInfo
import com.talnemex.smartphone.screens.common.DialogUiState
import com.talnemex.smartphone.screens.common.defaultAlertDialogButton

/**
 * Maps either confirmation kind to the shared DialogUiState type, so callers don't need to know
 * which kind of dialog they get.
 */
fun UnsubscriptionState.ConfirmRequired.toDialogUiState(
    resources: Resources,
    onDismissSubscription: (SubscriptionItem) -> Unit,
    onUnsubscribe: (SubscriptionItem) -> Unit,
    onUnsubscribeWithConfirmation: (SubscriptionItem, String) -> Unit,
    onHandleDeeplink: (Uri) -> Unit,
): DialogUiState {
    // The when has no else branch, so these two cases must cover every ConfirmRequired subtype,
    // and adding a subtype stops compilation here. The Retention overload takes the deeplink
    // handler first, so its argument order differs from this function's parameter order.
    return when (val required = this) {
        is UnsubscriptionState.ConfirmRequired.Unsubscribe -> required.toDialogUiState(
            resources,
            onDismissSubscription,
            onUnsubscribe,
        )

        is UnsubscriptionState.ConfirmRequired.Retention -> required.toDialogUiState(
            onHandleDeeplink,
            onUnsubscribeWithConfirmation,
            onDismissSubscription,
        )
    }
}

/**
 * Builds a two-button question alert. The default button dismisses and the second button
 * unsubscribes. The message string is formatted with the product name.
 */
fun UnsubscriptionState.ConfirmRequired.Unsubscribe.toDialogUiState(
    resources: Resources,
    onDismissSubscription: (SubscriptionItem) -> Unit,
    onUnsubscribe: (SubscriptionItem) -> Unit,
): AlertDialogUiState {
    return AlertDialogUiState(
        type = AlertDialogType.Question(
            defaultAlertDialogButton(onClick = { onDismissSubscription(subscription) }),
            DialogButtonInfo(
                text = resources.getString(R.string.unsubscribe),
                onClick = { onUnsubscribe(subscription) }
            )
        ),
        message = AlertDialogContentType.Text(
            text = resources.getString(
                R.string.unsubscribe_question,
                subscription.product.name
            )
        ),
    )
}

/**
 * Builds a bottom sheet with an optional image, the title, the HTML body and up to two buttons.
 * Closing the sheet counts as a dismissal.
 */
fun UnsubscriptionState.ConfirmRequired.Retention.toDialogUiState(
    handleDeeplink: (Uri) -> Unit,
    onUnsubscribeWithConfirmation: (SubscriptionItem, String) -> Unit,
    onDismissSubscription: (SubscriptionItem) -> Unit,
): BottomSheetUiState {
    // Only the first action of each type is used, so any further Deeplink or Confirm actions in
    // the popup are ignored. A missing type yields null and hides its button.
    val deeplinkAction = popup.actions.filterIsInstance<PopupAction.Deeplink>().firstOrNull()
    val confirmAction = popup.actions.filterIsInstance<PopupAction.Confirm>().firstOrNull()

    return BottomSheetUiState(
        onDismiss = { onDismissSubscription(subscription) },
        content = {
            Column(
                modifier = Modifier
                    .padding(dimensionResource(id = R.dimen.margin_default)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The image box is added only when the popup has an image, so a popup without one
                // starts directly with the title.
                if (popup.image != null) {
                    BoxWithConstraints(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(16f / 9f)
                    ) {
                        // minWidth is in dp, and the image URL needs pixels, so both sides are
                        // converted with the current density. toInt truncates the result. For
                        // example, 360.dp at density 2 gives 720 px, and the height then gives 720
                        // / 1.777… = 405 px.
                        val density = LocalDensity.current
                        val imageWidth = with(density) { minWidth.toPx() }.toInt()
                        // Without a height constraint the height follows the 16:9 ratio
                        val imageHeight =
                            with(density) { if (minHeight == 0.dp) minWidth.toPx() / (16f / 9f) else minHeight.toPx() }
                                .toInt()

                        // The single image is wrapped in a list for Image.all, whose result is
                        // nullable. A null result leaves imageUrl null, and that null is passed on
                        // to the painter.
                        val imageUrl = com.talnemex.common.content.images.Image.all(
                            listOfNotNull(popup.image)
                        )?.getImageUrl(
                            imageWidth,
                            imageHeight
                        )

                        // Crop scales the image to fill the whole 16:9 box and cuts off whatever
                        // overflows.
                        Image(
                            painter = rememberAsyncImagePainter(imageUrl),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    }
                }

                // Vertical padding separates the title from the image above and the body below,
                // and it gives no horizontal inset beyond the column's.
                Text(
                    text = popup.title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = 0.dp,
                            vertical = dimensionResource(id = R.dimen.margin_default),
                        ),
                    textAlign = TextAlign.Center,
                )

                // The factory runs when the view is created, and there is no update block, so a
                // later change to popup.body does not reach the text view. The HTML is rendered by
                // Html.fromHtml into the layout's MaterialTextView.
                AndroidView(
                    factory = { context ->
                        val view = LayoutInflater.from(context)
                            .inflate(R.layout.item_retention_popup, null, false)
                        view.findViewById<MaterialTextView>(R.id.retentionPopupMessage)
                            .setText(Html.fromHtml(popup.body))
                        view
                    }
                )

                // The filled button opens the first deeplink by parsing its url string into a Uri
                // for the caller's handler.
                if (deeplinkAction != null) {
                    Button(
                        onClick = {
                            handleDeeplink(Uri.parse(deeplinkAction.url))
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text(deeplinkAction.title)
                    }
                }

                // The outlined button unsubscribes and passes the confirm action's id, so the
                // caller can tell which confirmation the user chose.
                if (confirmAction != null) {
                    OutlinedButton(
                        onClick = {
                            onUnsubscribeWithConfirmation(
                                subscription,
                                confirmAction.id
                            )
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text(confirmAction.title)
                    }
                }
            }
        }
    )
}
