/*
 * Pushes one channel's details into two flows: the allowed DRM list is emitted on a shared flow,
 * then the availability parameters derived from its playable info become the state flow's current
 * value.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.content.accessability.WatchAvailabilityParams
import com.talnemex.common.content.accessability.toWatchAvailabilityParams

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

internal class ChannelDetailsUpdater(
    private val allowedDrmsFlow: MutableSharedFlow<List<String>>,
    private val availabilityParamsFlow: MutableStateFlow<WatchAvailabilityParams?>
) {
    suspend operator fun invoke(channelDetails: ChannelDetailsItem) {
        // emit may suspend while the shared flow has no buffer room, so the state flow is set only
        // after this emission is accepted.
        allowedDrmsFlow.emit(channelDetails.playableInfo.content.allowedDrms)
        // A state flow ignores a value equal to its current one, so unchanged params cause no new
        // emission.
        availabilityParamsFlow.value = channelDetails.playableInfo.toWatchAvailabilityParams()
    }

}
