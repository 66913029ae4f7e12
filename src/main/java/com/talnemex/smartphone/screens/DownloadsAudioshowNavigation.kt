/*
 * Opens audio show details for a downloaded audio show by navigating the router's main nav
 * controller to destinationAudioshowDetails.
 */
package com.talnemex.smartphone.screens

import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.contentDetails.audioshows.AudioshowDetailsFragmentArgs
import com.talnemex.smartphone.screens.downloads.list.DownloadedItem
import com.talnemex.smartphone.screens.main.Router

internal class DownloadsAudioshowNavigation(private val router: Router)
    : (DownloadedItem.Audioshow) -> Unit {

    override fun invoke(item: DownloadedItem.Audioshow) {
        // The item's id is the only value passed, packed into the destination's argument bundle.
        router.mainNavController.navigate(
            R.id.destinationAudioshowDetails,
            AudioshowDetailsFragmentArgs(item.id).toBundle()
        )
    }
}
