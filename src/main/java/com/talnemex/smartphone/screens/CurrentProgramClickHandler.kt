/*
 * Opens channel details when a current program line is clicked, passing the id of the item's
 * channel as the screen argument.
 */
package com.talnemex.smartphone.screens

import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.channelDetails.ChannelDetailsFragmentArgs
import com.talnemex.smartphone.screens.main.Router

internal class CurrentProgramClickHandler(
    private val router: Router
) : (com.talnemex.common.content.blocks.CurrentProgramLineItem) -> Unit {
    override fun invoke(it: com.talnemex.common.content.blocks.CurrentProgramLineItem) {
        // If the item has no channel, or that channel has no id, the click does nothing.
        it.channelItem?.id?.let { channelId: String ->
            router.mainNavController.navigate(
                R.id.destinationChannelDetails,
                ChannelDetailsFragmentArgs(id = channelId).toBundle()
            )
        }
    }
}
