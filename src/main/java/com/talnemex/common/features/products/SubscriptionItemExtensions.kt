/*
 * Builds display text for a subscription item. The hold label comes in two forms: a Compose
 * annotated string with an inline icon, and a spanned CharSequence for views. The other functions
 * build a status message, a trial-or-price label using formattedPrice, and a next-billing or
 * expiry label. Every function except holdLabel reads strings from the application instance, and
 * each one returns null when its case does not apply.
 */
package com.talnemex.common.features.products

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.format.DateFormat
import android.text.style.ImageSpan
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.kotlin.extensions.view.drawable
import com.talnemex.kotlin.extensions.view.dimen
import com.talnemex.kotlin.extensions.view.string
import java.text.SimpleDateFormat
import java.util.Locale

@Composable
@Stable
fun SubscriptionItem.holdLabel(size: TextUnit) = if (isHold) {
    val anchorId = "WARNING_CIRCLE_ID"
    val text = buildAnnotatedString {
        appendInlineContent(anchorId)
        // Separates the icon from the label.
        append(" ")
        withStyle(style = SpanStyle(color = MaterialTheme.colors.error)) {
            append(stringResource(id = R.string.hold_subscription_label))
        }
    }

    val anchor = InlineTextContent(
        Placeholder(
            // Icon is sized slightly larger than the given text size.
            width = (size.value + 2).sp,
            height = (size.value + 2).sp,
            placeholderVerticalAlign = PlaceholderVerticalAlign.Center
        )
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_warning_circle),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )
    }
    // Rebuilt when the label or the text size changes.
    remember(text, size) {
        text to mapOf(anchorId to anchor)
    }
} else null

fun SubscriptionItem.holdSubscriptionLabel(): CharSequence? = if (isHold) {
    val context = TvApplication.instance
    // The icon's side equals the medium text dimension. Bounds must be set because ImageSpan draws
    // the drawable within its bounds.
    val iconSide = context.dimen(R.dimen.text_medium)
    val holdIcon = context.drawable(R.drawable.ic_warning_circle).apply {
        setBounds(0, 0, iconSide, iconSide)
    }
    ImageSpan(holdIcon).let { imageSpan ->
        SpannableStringBuilder().apply {
            append(" ")
            // The span covers only the first space, which the image replaces; the second space
            // separates the icon from the label.
            setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            append(" ")
            append(context.string(R.string.hold_subscription_label))
        }.let(::SpannedString)
    }
} else null

fun SubscriptionItem.createStatusMessage(): String? =
    if (isActiveOrAccessible) {
        val context: Context = TvApplication.instance
        // The plain subscribed text is shown when the phase's access period is one day, when there
        // is no renewal date, or when the item is not auto-renewable. Otherwise the renewal date
        // is shown in the device locale's short date format.
        if (phase?.accessPeriod.let { it != null && phase != null && it.isOneDay } || renewAt == null || !autoRenewable)
            context.string(R.string.subscribed)
        else {
            val date = (DateFormat.getDateFormat(context).format(renewAt))
            context.string(R.string.renew_in, date)
        }
    } else null

fun SubscriptionItem.trialOrPriceLabel(): String? {
    val context: Context = TvApplication.instance
    // For a trial, the label is the next phase's price after a free-trial prefix, shown only when
    // that price is above zero. Otherwise it is the current phase's price alone, and it is null
    // for promo items or phases that cost nothing.
    return when {
        isTrial -> nextPhase?.takeIf { it.price.value > 0L }
            ?.let {
                it.formattedPrice(context.resources)?.evergreenPriceText?.let { price ->
                    context.string(R.string.free_trial_then, price)
                }
            }
        else -> phase?.takeIf { it.price.value > 0L && !isPromo }
            ?.let {
                it.formattedPrice(context.resources)?.evergreenPriceText
            }
    }
}

fun SubscriptionItem.nextBillingOrExpiresLabel(): String? {
    return when {
        // Access is still granted but the item is not active, so the expiry date is shown, or null
        // when there is none.
        !isActive && isAccessGranted -> {
            expiresAt?.let {
                // Uses a fixed day.month.year pattern with the US locale, not the device's date
                // format used in createStatusMessage.
                val formatter = SimpleDateFormat("dd.MM.yyyy", Locale.US)
                TvApplication.instance.string(R.string.expires_in, formatter.format(it))
            }
        }
        isActive && isAccessGranted -> {
            val (textId, renewAtTimeStamp) = when {
                // When auto-renewable, the next-billing label falls back to expiresAt if renewAt
                // is null. Not auto-renewable shows the expiry date, and any item without granted
                // access gets null.
                autoRenewable -> Pair(
                    R.string.next_billing,
                    renewAt ?: expiresAt
                )
                else -> Pair(
                    R.string.expires_in,
                    expiresAt
                )
            }
            renewAtTimeStamp?.let {
                val formatter = SimpleDateFormat("dd.MM.yyyy", Locale.US)
                TvApplication.instance.string(textId, formatter.format(it))
            }
        }
        else -> null
    }
}
