/*
 * Shows the user's saved payment cards as a scrollable list with a delete button on each row, plus
 * a confirmation dialog. Screen sets the toolbar title, then renders whatever state arrives from
 * data.stateHandler. The fragment keeps no card state of its own. It turns each state into a
 * dialog and a list, and forwards clicks back to data as PaymentCardsAction values. Whether a card
 * is removed, and when the dialog appears or closes, depends on the next state that arrives after
 * an action.
 */
package com.talnemex.smartphone.screens.personal.paymentCards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.talnemex.common.R
import com.talnemex.common.features.viewmodels.personal.paymentCards.PaymentCardsAction
import com.talnemex.common.features.viewmodels.personal.paymentCards.PaymentCardsViewModel
import com.talnemex.common.payments.cards.PaymentCardItem
import com.talnemex.common.ui.pagestate.BindPageToComposable
import com.talnemex.common.utils.getOnBackgroundMedium
import com.talnemex.common.utils.getOnSurfaceHigh
import com.talnemex.common.utils.getOnSurfaceMedium
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.util.composables.lazyColumnBottomContentPadding

class PaymentCardsFragment : ComposeFragment<PaymentCardsViewModel>(PaymentCardsViewModel::class, { PaymentCardsViewModel() }) {
    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // This runs on each composition of Screen, so the toolbar title is set again every time
        // the screen recomposes.
        stateToolbarTitle.value = getString(R.string.my_cards)
        BindPageToComposable(data.stateHandler) { state ->
            val dialogUiState = remember(state.dialogState) {
                // The lambdas are built only inside the non-null branch, so the captured
                // state.dialogState is non-null when Confirm reads cardToDelete with the !!
                // operator.
                state.dialogState?.toDialogUiState(
                    resources,
                    { data.sendAction(PaymentCardsAction.Dialog.Confirm(state.dialogState!!.cardToDelete)) },
                    { data.sendAction(PaymentCardsAction.Dialog.Dismiss) },
                )
            }
            // The dialog state and the list are passed together, so CustomDialog receives the list
            // as its content.
            CustomDialog(state = dialogUiState) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentPadding = PaddingValues(
                        bottom = lazyColumnBottomContentPadding()
                    )
                ) {
                    // An empty card list gets a single "not found" row instead of an empty screen.
                    // Keys in a LazyColumn must be unique, so this resource id must never equal
                    // any card id.
                    if (state.cards.isEmpty()) {
                        item(key = R.string.not_found) { NoCardsText() }
                    }
                    // Keying each row by card id keeps row identity stable when a card is removed
                    // or the list is reordered.
                    items(state.cards, key = { it.id }) { item ->
                        PaymentCard(item) {
                            // The click only sends DeleteCard; any confirmation comes back through
                            // dialogState in a later state.
                            data.sendAction(PaymentCardsAction.DeleteCard(item))
                        }
                    }
                }
            }
        }
    }

    // One card row, with an optional brand line, a masked-number line and a trailing delete
    // button. The row does not handle the click itself; it passes it to the caller.
    @Composable
    fun PaymentCard(card: PaymentCardItem, onDeleteClicked: () -> Unit) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = dimensionResource(R.dimen.margin_default), vertical = dimensionResource(R.dimen.margin_small)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) gives the text column all the width left over, which pushes the delete
            // button to the row's end edge.
            Column(
                modifier = Modifier
                    .wrapContentSize()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // When the brand is null, the whole line is skipped and the number line becomes
                // the first line in the column.
                card.brand?.let {
                    Text(
                        text = it,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        color = MaterialTheme.colors.getOnSurfaceHigh(),
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.subtitle2
                    )
                }
                // last4 is filled into the payment_existing_card format string; the top padding
                // separates it from the brand line.
                Text(
                    text = stringResource(R.string.payment_existing_card, card.last4),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(top = dimensionResource(R.dimen.margin_micro)),
                    color = MaterialTheme.colors.getOnSurfaceMedium(),
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.body2
                )
            }
            IconButton(
                onClick = { onDeleteClicked() }
            ) {
                Icon(
                    modifier = Modifier
                        .wrapContentSize(),
                    painter = painterResource(R.drawable.ic_delete_24),
                    contentDescription = stringResource(R.string.payment_delete),
                    tint = MaterialTheme.colors.getOnSurfaceHigh()
                )
            }
        }
    }

    // Placeholder text shown as the list's only item when there are no cards, centred across the
    // full width.
    @Composable
    fun NoCardsText() {
        Text(
            text = stringResource(R.string.not_found),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(dimensionResource(R.dimen.margin_default)),
            color = MaterialTheme.colors.getOnBackgroundMedium(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1
        )
    }
}
