/*
 * Opens the program details destination for a tapped event. It builds the navigation arguments
 * from the event id and the id of the channel state captured at construction.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.navigation.NavHostController
import com.talnemex.common.content.channels.ChannelDetailState
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.programDetails.ProgramDetailsFragmentArgs

internal class ProgramEventOpenAction(
    private val navController: NavHostController,
    private val state: ChannelDetailState,
) : (ProgramEventItem) -> Unit {
    override fun invoke(event: ProgramEventItem) {
        navController.navigate(
            R.id.destinationProgramDetailsFragment,
            ProgramDetailsFragmentArgs(event.id, state.id).toBundle(),
        )
    }
}
