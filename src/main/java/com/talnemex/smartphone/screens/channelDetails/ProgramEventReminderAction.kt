/*
 * Handles the reminder control on an EPG event. Future events toggle their reminder through the
 * view model, catch-up events open program details with the event and channel ids, and any other
 * event does nothing.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.navigation.NavHostController
import com.talnemex.common.content.channels.ChannelDetailState
import com.talnemex.common.content.channels.ChannelDetailsViewModel
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.programDetails.ProgramDetailsFragmentArgs

internal class ProgramEventReminderAction(
    private val viewModel: ChannelDetailsViewModel,
    private val navController: NavHostController,
    private val state: ChannelDetailState,
) : (ProgramEventItem) -> Unit {
    override fun invoke(event: ProgramEventItem) {
        // isFuture is checked first, so a future event whose type is CATCHUP toggles its reminder
        // instead of navigating.
        when {
            event.isFuture -> viewModel.toggleReminder(event)
            event.type == EventType.CATCHUP -> {
                navController.navigate(
                    R.id.destinationProgramDetailsFragment,
                    ProgramDetailsFragmentArgs(event.id, state.id).toBundle(),
                )
            }
        }
    }
}
