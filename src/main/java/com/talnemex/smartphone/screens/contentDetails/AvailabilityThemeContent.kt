/*
 * Shows the warning for a watch-availability state inside MdcTheme, so it follows the hosting
 * view's Material Components theme.
 */
package com.talnemex.smartphone.screens.contentDetails

import androidx.compose.runtime.Composable
import com.google.accompanist.themeadapter.material.MdcTheme
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.ui.watchAvailability.WatchAvailabilityWarning

@Composable
fun AvailabilityThemeContent(
    availability: WatchAvailabilityState
) {
    MdcTheme {
        WatchAvailabilityWarning(availabilityState = availability)
    }
}
