/*
 * Renders the payments history state as a scrolling list: a single message when there are no
 * payments, otherwise one row per payment. The stored lambda receives the whole state but reads
 * only its payments list, so a new state instance with a different list leads to a new set of
 * rows. Each row puts the formatted update date on the left and stacks the description above the
 * formatted amount on the right.
 */
package com.talnemex.smartphone.screens.personal.paymentsHistory

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.talnemex.common.features.viewmodels.personal.paymentsHistory.PaymentsHistoryState
import com.talnemex.common.helpers.time.UiDateHelper
import com.talnemex.common.utils.onBackgroundHigh
import com.talnemex.smartphone.R
import com.talnemex.smartphone.util.composables.lazyColumnBottomContentPadding

object `ComposableSingletons$PaymentsHistoryFragmentKt` {
    /**
     * The bottom content padding is added after the last item inside the scrollable area, so the
     * final row can scroll clear of the bottom edge instead of being clipped at it.
     */
    internal val lambda_1: @Composable (PaymentsHistoryState) -> Unit = { content ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = lazyColumnBottomContentPadding()),
        ) {
            // With an empty list, this message item is the only content, because the items call
            // below then adds nothing. With one or more payments, no message appears.
            if (content.payments.isEmpty()) {
                // The string resource id serves as a stable key for this single item, since it
                // never shares the list with other items.
                item(key = R.string.no_payments) {
                    Text(
                        text = stringResource(R.string.no_payments),
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(
                                horizontal = dimensionResource(R.dimen.margin_default),
                                vertical = dimensionResource(R.dimen.margin_small)
                            ),
                        color = MaterialTheme.colors.onBackgroundHigh,
                        style = MaterialTheme.typography.body1
                    )
                }
            }
            // Two payments may share the same updatedAt, and LazyColumn rejects duplicate keys,
            // so entries are keyed by their position in the list (no key given).
            val payments = content.payments
            items(payments) { item ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            horizontal = dimensionResource(R.dimen.margin_default),
                            vertical = dimensionResource(R.dimen.margin_small)
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The date text wraps its own width, so the text column beside it gets the
                    // rest of the row's width.
                    Text(
                        text = UiDateHelper.getFullDateWithYearAndMonthNumber(item.updatedAt),
                        modifier = Modifier.wrapContentSize(),
                        color = MaterialTheme.colors.onBackgroundHigh,
                        style = MaterialTheme.typography.body2
                    )
                    // In a Row, a square spacer also has height; every row is therefore at least
                    // one default margin tall, and the gap between date and details is the same
                    // margin.
                    Spacer(
                        modifier = Modifier.size(dimensionResource(R.dimen.margin_default))
                    )
                    // The description and amount stack top-aligned, matching the date's top edge
                    // because of the row's top alignment.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = item.description,
                            modifier = Modifier.wrapContentSize(),
                            color = MaterialTheme.colors.onBackgroundHigh,
                            style = MaterialTheme.typography.body2
                        )
                        // The amount uses subtitle2 instead of body2, which styles it differently
                        // from the description above it.
                        Text(
                            text = item.amount.formatted,
                            modifier = Modifier.wrapContentSize(),
                            color = MaterialTheme.colors.onBackgroundHigh,
                            style = MaterialTheme.typography.subtitle2
                        )
                    }
                }
            }
        }
    }
}
