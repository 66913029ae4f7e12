/*
 * Turns a SubscriptionItem into display text for the product details screen. holdLabel builds a
 * Compose annotated string with an inline warning icon, and holdSubscriptionLabel builds an
 * Android Spanned with an ImageSpan. The other functions choose status, price and date text from
 * the subscription's flags and phases, and return null when no case applies. The non-composable
 * helpers read resources through the TvApplication.instance context.
 */
package com.talnemex.smartphone.screens.productDetails

import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.format.DateFormat
import android.text.style.ImageSpan
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.talnemex.common.TvApplication
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.kotlin.extensions.view.dimen
import com.talnemex.kotlin.extensions.view.drawable
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.payments.formattedPrice
import java.text.SimpleDateFormat
import java.util.Locale

@Composable
fun SubscriptionItem.holdLabel(textSize: TextUnit): Pair<AnnotatedString, Map<String, InlineTextContent>>? =
    if (isHold) {
        val spanString = buildAnnotatedString {
            // This id must match the key in the inline content map built below, or the icon slot
            // stays empty.
            appendInlineContent(
                id = "WARNING_CIRCLE_ID"
            )
            append(" ")
            withStyle(style = SpanStyle(color = MaterialTheme.colors.error)) {
                append(stringResource(R.string.hold_subscription_label))
            }
        }
        // The placeholder is 2 sp larger than the text on both sides, so 14 sp text gets a 16 by
        // 16 sp icon box.
        val inlineContent = InlineTextContent(
            Placeholder(
                (textSize.value + 2).sp,
                (textSize.value + 2).sp,
                PlaceholderVerticalAlign.Center
            )
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_warning_circle),
                contentDescription = ""
            )
        }

        remember(spanString, textSize) {
            // The pair is rebuilt whenever textSize, colors or the label text change.
            spanString to mapOf("WARNING_CIRCLE_ID" to inlineContent)
        }
    } else {
        null
    }

fun SubscriptionItem.holdSubscriptionLabel(): CharSequence? {
    if (!isHold) return null
    val context = TvApplication.instance

    val errorDrawableInternal = context.drawable(R.drawable.ic_warning_circle)
    val size = context.dimen(R.dimen.text_medium)
    // ImageSpan needs drawable bounds to draw. The icon is a square the size of the medium text
    // dimension.
    errorDrawableInternal.setBounds(0, 0, size, size)

    val imageSpan = ImageSpan(errorDrawableInternal)

    val string = SpannableStringBuilder()
    string.append(" ")
    // The space at index 0 is the one character the ImageSpan replaces.
    string.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    string.append(" ").append(context.string(R.string.hold_subscription_label))

    return SpannedString(string)
}

fun SubscriptionItem.createStatusMessage(): String? {
    if (!isActiveOrAccessible) return null

    val context = TvApplication.instance
    // A missing phase or access period counts as not one day.
    val isPeriodOneDay = phase?.accessPeriod?.isOneDay ?: false

    // A monthly auto-renewing plan with renewAt set shows the renewal date. A one-day pass or a
    // non-renewing plan shows only the subscribed text.
    return if (!isPeriodOneDay && renewAt != null && autoRenewable) {
        val formattedDate = DateFormat.getDateFormat(context).format(renewAt)
        context.string(
            R.string.renew_in,
            formattedDate
        )
    } else {
        context.string(R.string.subscribed)
    }
}

fun SubscriptionItem.trialOrPriceLabel(): String? {
    val context = TvApplication.instance
    return if (isTrial) {
        // During a trial, text appears only if the next phase is paid. A free next phase or a
        // missing formatted price gives null.
        nextPhase?.takeIf { it.price.value > 0 }?.let {
            it.formattedPrice(context.resources)?.evergreenPriceText?.let {
                context.string(R.string.free_trial_then, it)
            }
        }
    } else {
        phase?.takeIf { it.price.value > 0 && !isPromo }
            ?.formattedPrice(context.resources)?.evergreenPriceText
    }
}

fun SubscriptionItem.nextBillingOrExpiresLabel(): String? {
    val context = TvApplication.instance
    // Inactive with access granted shows the expiry date, and active with access shows the next
    // billing or expiry date. Without access, the result is null.
    return if (!isActive && isAccessGranted) {
        expiresAt
            ?.let { SimpleDateFormat("dd.MM.yyyy", Locale.US).format(it) }
            ?.let { context.string(R.string.expires_in, it) }
    } else if (isActive && isAccessGranted) {
        with(
            if (autoRenewable) {
                // The label falls back to expiresAt when renewAt is missing. If both are null, the
                // result is null.
                R.string.next_billing to (renewAt ?: expiresAt)
            } else {
                R.string.expires_in to expiresAt
            }
        ) {
            // Dates here use a fixed dd.MM.yyyy pattern with Locale.US, unlike
            // createStatusMessage, which follows the device date format.
            second
                ?.let { SimpleDateFormat("dd.MM.yyyy", Locale.US).format(it) }
                ?.let { context.string(first, it) }
        }
    } else {
        null
    }
}
