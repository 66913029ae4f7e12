/*
 * Turns a content availability state into a warning whose text comes from string resources.
 * Blocking states such as geo, platform, purchase or payment limits become Critical, while a
 * release date or purchase time info becomes Common. WatchAvailabilityWarning uses the result to
 * pick a color or to skip drawing.
 */
package com.talnemex.common.ui.watchAvailability

import android.content.res.Resources
import com.talnemex.common.R
import com.talnemex.common.content.accessability.AccessTimeInfo
import com.talnemex.common.content.accessability.WatchAvailabilityState
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Any state not matched below falls to else and gives Empty, so a new state shows no warning until
 * it is mapped.
 */
fun WatchAvailabilityState.warningText(resources: Resources): AvailabilityWarning = when (this) {
    is WatchAvailabilityState.NotReleased -> {
        // Shows day and full month name in the device locale with no year, e.g. "5 March". A new
        // formatter is built on each call because SimpleDateFormat is not thread-safe.
        val releaseText = SimpleDateFormat("d MMMM", Locale.getDefault()).format(releaseDate)
        AvailabilityWarning.Common(resources.getString(R.string.will_be_released_at, releaseText))
    }
    is WatchAvailabilityState.RestrictedByGeo ->
        AvailabilityWarning.Critical(resources.getString(R.string.unavailable_in_your_country))
    is WatchAvailabilityState.PurchaseIsUnavailable ->
        AvailabilityWarning.Critical(resources.getString(R.string.purchase_is_unavailable))
    is WatchAvailabilityState.ReadyToWatch -> {
        // A ready state shows a warning only when the access time text is not null; otherwise it
        // yields Empty.
        accessTimeInfo.text(resources)
            ?.let { AvailabilityWarning.Common(it) }
            ?: AvailabilityWarning.Empty
    }
    is WatchAvailabilityState.RestrictedForPlatform ->
        AvailabilityWarning.Critical(
            resources.getString(R.string.content_available_on, platforms.joinToString())
        )
    is WatchAvailabilityState.Unavailable ->
        AvailabilityWarning.Critical(message ?: resources.getString(R.string.content_unavailable))
    is WatchAvailabilityState.UnpaidSubscription ->
        AvailabilityWarning.Critical(resources.getString(R.string.hold_subscription_label))
    else -> AvailabilityWarning.Empty
}

/**
 * Any AccessTimeInfo other than Present returns null, which warningText turns into Empty.
 */
fun AccessTimeInfo.text(resources: Resources): String? =
    if (this is AccessTimeInfo.Present) getPurchaseInfoText(resources) else null
