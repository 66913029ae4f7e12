/*
 * Holds one shared composable lambda that draws a delete icon tinted with the on-surface high
 * colour. It has a null content description, so accessibility services have no label for it.
 */
package com.talnemex.smartphone.screens.personal.paymentCards

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.talnemex.common.R
import com.talnemex.common.utils.getOnSurfaceHigh

internal object PaymentCardsFragmentComposableSingletons {

    // Delete icon for the payment card action
    internal val lambda1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_icon_delete),
            contentDescription = null,
            tint = MaterialTheme.colors.getOnSurfaceHigh(),
        )
    }

}
