/*
 * Lays out the subscriptions screen as one lazy list built from a SubscriptionsState: a header and
 * the user's subscriptions, a spacer, then a second header and the available products. Each
 * section shows a fallback paragraph when its list is empty, and the fragment's Subscription and
 * Product composables draw each row.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.talnemex.common.features.viewmodels.personal.subscriptions.SubscriptionsState
import com.talnemex.smartphone.R
import com.talnemex.smartphone.util.composables.lazyColumnBottomContentPadding

@Composable
private fun ScreenContent(
    fragment: SubscriptionsFragment,
    content: SubscriptionsState,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            top = dimensionResource(R.dimen.margin_small),
            bottom = lazyColumnBottomContentPadding() + dimensionResource(R.dimen.margin_small)
        )
    ) {
        // Fixed items are keyed by string resource ids or a literal, while rows use their item
        // ids, and all keys in one LazyColumn must be distinct.
        item(
            key = R.string.my_subscriptions
        ) {
            SubscriptionsHeader(
                headerTitle = stringResource(R.string.my_subscriptions),
                headerSubtitle = stringResource(R.string.manage_subscriptions)
            )
        }
        // The message is added on top of the items call below, which then emits no rows because
        // its count is 0.
        if (content.subscriptions.isEmpty()) {
            item(
                key = R.string.no_active_subscriptions
            ) {
                Paragraph(
                    text = stringResource(R.string.no_active_subscriptions),
                    modifier = Modifier
                        .fillParentMaxWidth()
                        .padding(dimensionResource(R.dimen.margin_big))
                )
            }
        }
        // For example, 2 subscriptions and no products give a header, 2 rows, a spacer, a header
        // and the empty-products paragraph, six items in all.
        items(
            count = content.subscriptions.count(),
            key = { content.subscriptions[it].id }
        ) { index ->
            fragment.Subscription(item = content.subscriptions[index])
        }
        item(
            key = "Spacer"
        ) {
            ListItemSpacer(
                modifier = Modifier.padding(vertical = dimensionResource(R.dimen.margin_small))
            )
        }
        item(
            key = R.string.available_subscriptions
        ) {
            SubscriptionsHeader(headerTitle = stringResource(R.string.available_subscriptions))
        }
        if (content.availableProducts.isEmpty()) {
            item(
                key = R.string.no_available_products
            ) {
                Paragraph(
                    text = stringResource(R.string.no_available_products),
                    modifier = Modifier
                        .fillParentMaxWidth()
                        .padding(dimensionResource(R.dimen.margin_big))
                )
            }
        }
        items(
            count = content.availableProducts.count(),
            key = { content.availableProducts[it].id }
        ) {
            fragment.Product(item = content.availableProducts[it])
        }
    }
}
