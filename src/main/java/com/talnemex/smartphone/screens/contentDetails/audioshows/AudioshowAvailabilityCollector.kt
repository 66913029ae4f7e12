/*
 * Adapts an availability-state collector so it can collect the audioshow details state flow,
 * passing each state's availability downstream.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.audioshow.item.AudioshowDetailsScreenState
import kotlinx.coroutines.flow.FlowCollector

/** Emits [AudioshowDetailsScreenState.availability] from the audioshow details state flow. */
internal class AudioshowAvailabilityCollector(
    private val collector: FlowCollector<WatchAvailabilityState>,
) : FlowCollector<AudioshowDetailsScreenState> {
    override suspend fun emit(value: AudioshowDetailsScreenState) {
        // Every incoming screen state is forwarded, so repeated equal availability values are not
        // filtered here.
        collector.emit(value.availability)
    }
}
