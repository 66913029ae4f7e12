/*
 * Opens another program event's details screen when a target event id is pending.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.runtime.State
import com.talnemex.common.content.programs.ProgramDetailsViewModel
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.common.navController

internal fun ProgramDetailsFragment.navigateToEvent(
    eventToNavigate: State<String?>,
    data: ProgramDetailsViewModel
) {
    // A null value means no pending navigation, so nothing happens.
    eventToNavigate.value?.let {
        // The current channelId is carried over, and no popUpTo is set, so the new details screen
        // stacks above this one.
        navController.navigate(
            resId = R.id.destinationProgramDetailsFragment,
            args = ProgramDetailsFragmentArgs(
                id = it,
                channelId = data.channelId
            ).toBundle()
        )
    }
}
