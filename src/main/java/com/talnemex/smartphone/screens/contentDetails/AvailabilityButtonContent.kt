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
    data: VodContentDetailsViewModel,
    availability: WatchAvailabilityState,
    identity: ContentIdentity,
    watchedBefore: Boolean
) {
    // The Material theme from the view context applies here, so the button matches the rest of the
    // details screen.
    MdcTheme {
        WatchAvailabilityButtonHandler(
            viewModel = data,
            availability = availability,
            identity = identity,
            autoPlayEnabled = data.autoplay,
            openExternalUrl = null,
            openVideoPlayer = { fragment.showPlayerOverlay(fragment.overlayArguments) },
            promoCodeItem = data.promoCodeItem,
            watchedBefore = watchedBefore
        ) {
        }
    }
}
