/*
 * Renders a floating call-to-action button over screen content, with a label chosen from a
 * WatchAvailabilityState. BoxWithWatchAvailabilityButton draws the caller's content and, when
 * allowed, puts WatchAvailabilityButton at its bottom centre. That button asks buttonText for a
 * label. buttonText maps each state to a string resource and passes purchase states to
 * purchaseOptionsText, which picks wording from the content's products, rent plans and minimum
 * price. A null label hides the button unless the state is loading, in which case a spinner
 * replaces the text.
 */
package com.talnemex.common.ui.watchAvailability

import android.content.res.Resources
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.talnemex.common.R
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.accessability.isLoading
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.utils.onPrimaryHigh
import com.talnemex.common.widgets.ExtendedFloatingActionButtonM3

@Composable
fun BoxWithWatchAvailabilityButton(
    state: WatchAvailabilityState?,
    actionType: ActionType,
    onWatchAvailabilityButtonClick: (WatchAvailabilityState) -> Unit,
    showButton: Boolean,
    watchedBefore: Boolean,
    spacer: @Composable () -> Unit = {},
    content: @Composable BoxScope.() -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Content is placed first, so the button column, placed later in the Box, is drawn above
        // it.
        content()
        // A null state hides the button even when showButton is true, so the caller's spacer is
        // skipped too.
        if (showButton && state != null) {
            Column(
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.BottomCenter),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                WatchAvailabilityButton(
                    modifier = Modifier
                        .padding(16.dp)
                        .wrapContentSize(),
                    availability = state,
                    watchedBefore = watchedBefore,
                    actionType = actionType,
                    onClick = onWatchAvailabilityButtonClick
                )
                // The spacer sits below the padded button inside the bottom-aligned column.
                spacer()
            }
        }
    }
}

@Composable
fun WatchAvailabilityButton(
    modifier: Modifier,
    availability: WatchAvailabilityState,
    watchedBefore: Boolean,
    actionType: ActionType,
    onClick: (WatchAvailabilityState) -> Unit
) {
    val resources = LocalContext.current.resources
    val buttonText = availability.buttonText(resources, actionType, watchedBefore)
    // The button shows if the state is loading or has a label. A non-loading state with no label,
    // such as an already purchased PurchaseRequired, renders nothing.
    if (availability.isLoading().or(buttonText != null)) {
        ExtendedFloatingActionButtonM3(
            text = {
                if (buttonText != null) {
                    // A label wins over the spinner even while the state reports loading.
                    Text(text = buttonText)
                } else {
                    CircularProgressIndicator(modifier = Modifier.size(30.dp), color = MaterialTheme.colors.onPrimaryHigh, strokeWidth = 3.dp)
                }
            },
            onClick = { onClick(availability) },
            modifier = modifier,
            shape = MaterialTheme.shapes.small.copy(CornerSize(25))
        )
    }
}

/**
 * Returns null for any state not listed here, which hides the button unless that state is loading.
 */
fun WatchAvailabilityState.buttonText(resources: Resources, actionType: ActionType, watchedBefore: Boolean): String? = when (this) {
    is WatchAvailabilityState.PurchaseRequired -> content.purchaseOptionsText(resources, actionType, byPromo)
    is WatchAvailabilityState.AuthRequired -> resources.getString(R.string.sign_in)
    is WatchAvailabilityState.EulaAcceptanceRequired -> resources.getString(ActionTextType.ACTION.getStringRes(actionType))
    is WatchAvailabilityState.UnpaidSubscription -> resources.getString(R.string.subscription_suspended)
    is WatchAvailabilityState.ReadyToWatch -> resources.getString(
        if (watchedBefore) ActionTextType.CONTINUE_ACTION_SHORT.getStringRes(actionType) else ActionTextType.ACTION.getStringRes(actionType)
    )
    is WatchAvailabilityState.Error -> resources.getString(R.string.try_again)
    else -> null
}

/**
 * Pending or purchased content gets no purchase label at all.
 */
fun Purchasable.Content.purchaseOptionsText(resources: Resources, actionType: ActionType, byPromo: Boolean): String? =
    if (paymentStatus is PaymentStatus.Pending || paymentStatus is PaymentStatus.Purchased) null
    else {
        // Any subscription plan starting with a trial phase makes the content available for free
        val isFree = products.any { product -> product.plans.any { plan -> plan.firstPhase?.isTrial == true } }
        when {
            // This is checked first, so one trial plan makes the label free even when rent plans
            // also exist.
            isFree -> resources.getString(ActionTextType.ACTION_FOR_FREE.getStringRes(actionType, byPromo))
            // Subscription wording applies only when there are products and no rent plans at all.
            products.isNotEmpty() && rentPlans.isEmpty() -> resources.getString(ActionTextType.ACTION_BY_SUBSCRIPTION.getStringRes(actionType, byPromo))
            // For example, no products, one rent plan and a set minPrice give the "for" wording
            // with that formatted price.
            products.isEmpty() && rentPlans.size == 1 && minPrice != null ->
                resources.getString(ActionTextType.ACTION_FOR.getStringRes(actionType, byPromo), minPrice!!.formatted)
            // Any other mix with a known price falls here, for example two rent plans, or products
            // together with rent plans.
            minPrice != null -> resources.getString(ActionTextType.ACTION_FROM.getStringRes(actionType, byPromo), minPrice!!.formatted)
            else -> resources.getString(ActionTextType.ACTION.getStringRes(actionType, byPromo))
        }
    }
