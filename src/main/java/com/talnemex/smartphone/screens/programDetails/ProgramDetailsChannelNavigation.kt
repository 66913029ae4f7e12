/*
 * Turns channel navigation requests from the program details view model into navigation calls, but
 * only while the view is resumed.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import com.talnemex.common.content.programs.ProgramDetailsViewModel
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.channelDetails.ChannelDetailsFragmentArgs

// Opens the channel details screen (replacing this program screen) or goes back when no channel is known.
internal suspend fun NavHostController.navigateToChannelDetails(
    viewLifecycleOwner: LifecycleOwner,
    data: ProgramDetailsViewModel
) {
    // repeatOnLifecycle suspends until the owner is destroyed. It cancels the collection whenever
    // the view drops below RESUMED and starts it again on return.
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // The emitted value itself is unused. Each emission only triggers a read of the view
        // model's current channelId.
        data.channelToNavigate.collect {
            val channelId = data.channelId
            // A null or blank id leads back out of this screen instead of to a channel.
            if (channelId.isNullOrBlank()) {
                popBackStack()
            } else {
                // popUpTo with inclusive set to true removes the program details destination from
                // the back stack, so going back from channel details skips this screen.
                navigate(
                    resId = R.id.destinationChannelDetails,
                    args = ChannelDetailsFragmentArgs(id = channelId).toBundle(),
                    navOptions = NavOptions.Builder()
                        .setPopUpTo(R.id.destinationProgramDetailsFragment, true)
                        .build()
                )
            }
        }
    }
}
