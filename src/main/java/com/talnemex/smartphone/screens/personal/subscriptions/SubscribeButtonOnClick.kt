/*
 * Builds the subscribe button's click handler, which hands its product to the fragment's
 * resolvePaymentAction only when invoked.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import androidx.compose.runtime.Composable
import com.talnemex.common.content.purchasableContent.Purchasable

@Composable
private fun SubscribeButtonOnClick(
    fragment: SubscriptionsFragment,
    product: Purchasable.Product
): () -> Unit {
    return {
        fragment.data.resolvePaymentAction(product)
    }
}
