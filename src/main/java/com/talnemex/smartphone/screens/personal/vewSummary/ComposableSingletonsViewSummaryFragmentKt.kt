/*
 * Builds a monthly summary screen with Jetpack Compose as a lazy list: a fixed heading first, then
 * one block per summary item holding a localized name, a right-aligned duration and a progress
 * bar. lambda_2 takes a ViewSummaryState, reads its total once per state instance and reuses
 * lambda_1 as the heading item's content. Each bar shows the item's amount as a share of that
 * total.
 */
package com.talnemex.smartphone.screens.personal.vewSummary

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.talnemex.common.R
import com.talnemex.common.features.viewmodels.personal.vewSummary.ViewSummaryState
import com.talnemex.common.utils.onBackgroundMedium
import com.talnemex.smartphone.util.composables.lazyColumnBottomContentPadding

object `ComposableSingletons$ViewSummaryFragmentKt` {

    // Header item of the summary list
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.view_summary_for_month),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(dimensionResource(R.dimen.margin_default)),
            color = MaterialTheme.colors.onBackground,
            textAlign = TextAlign.Left,
            style = MaterialTheme.typography.subtitle1,
        )
    }

    // Summary list: one row with name and duration plus a progress bar per item
    internal val lambda_2: @Composable (ViewSummaryState) -> Unit = { state ->
        val totalAmount = remember(state) {
            // The remember is keyed on state, so a new state object rebuilds this holder. The
            // total becomes Float so the later division gives a Float progress value.
            derivedStateOf { state.totalAmount.toFloat() }
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = lazyColumnBottomContentPadding()),
        ) {
            // The heading is keyed by a string resource id. LazyColumn throws on duplicate keys,
            // so no summary item may carry this same id as its nameResId.
            item(key = R.string.view_summary_for_month, content = lambda_1)
            // Items are keyed by nameResId, which keeps each row's identity when the list changes.
            // Two items with the same nameResId would break the list.
            items(state.items, key = { it.nameResId }) { summary ->
                Column(modifier = Modifier.padding(dimensionResource(R.dimen.margin_default))) {
                    Row {
                        Text(
                            text = stringResource(summary.nameResId),
                            color = MaterialTheme.colors.onBackgroundMedium,
                            style = MaterialTheme.typography.body1,
                        )
                        // fillMaxWidth makes this Text take the width left over after the name, so
                        // TextAlign.Right pushes the duration to the far edge.
                        Text(
                            text = summary.durationString,
                            modifier = Modifier.fillMaxWidth(),
                            color = MaterialTheme.colors.onBackgroundMedium,
                            textAlign = TextAlign.Right,
                            style = MaterialTheme.typography.body1,
                        )
                    }
                    // For example, amount 30 of total 120 gives 0.25. A total of zero or less
                    // shows an empty bar instead of dividing by zero.
                    LinearProgressIndicator(
                        progress = if (totalAmount.value > 0f) summary.amount / totalAmount.value else 0f,
                        modifier = Modifier
                            .padding(top = dimensionResource(R.dimen.margin_small))
                            .fillMaxWidth()
                            .height(6.dp),
                        color = MaterialTheme.colors.primary,
                        strokeCap = StrokeCap.Round,
                    )
                }
            }
        }
    }
}
