/*
 * Renders the watch-availability button for a VOD details screen inside MdcTheme, so the Compose
 * widget takes its colors and type from the surrounding Material Components theme. It pulls the
 * autoplay flag and promo code item from the view model and the overlay arguments from the
 * fragment, then hands them to WatchAvailabilityButtonHandler with the caller's availability,
 * identity and watched-before flag.
 */
package com.talnemex.smartphone.screens.contentDetails

import androidx.compose.runtime.Composable
import com.google.accompanist.themeadapter.material.MdcTheme
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.features.contentDetails.VodContentDetailsViewModel
import com.talnemex.smartphone.util.composables.WatchAvailabilityButtonHandler

@Composable
fun AvailabilityButtonContent(
    fragment: VodContentDetailsFragment<*, *>,
    data: VodContentDetailsViewModel<*>,
    availability: WatchAvailabilityState,
    identity: ContentIdentity,
    watchedBefore: Boolean
) {
    MdcTheme {
        // Autoplay comes from the view model, not a parameter, so callers cannot override it here.
        WatchAvailabilityButtonHandler(
            vm = data,
            availability = availability,
            contentIdentity = identity,
            startPlayingContentImmediatelyIfReady = data.autoplay,
            overlayArguments = fragment.getOverlayArguments(),
            promoCode = data.promoCodeItem,
            watchedBefore = watchedBefore
        ) {
        }
    }
}
