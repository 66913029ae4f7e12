/*
 * Fills the subscribe button for a product with a progress spinner while its payment is pending.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.payments.PaymentStatus

@Composable
private fun SubscribeButtonContent(product: Purchasable.Product) = Unit.apply {
    // In any other payment status nothing is drawn, and the Unit.apply wrapper makes the function
    // return Unit.
    if (product.paymentStatus is PaymentStatus.Pending) {
        CircularProgressIndicator(
            modifier = Modifier.wrapContentSize()
        )
    }
}
