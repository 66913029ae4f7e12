/*
 * Maps a flow of VOD content states to a flow of their watch availability, emitting one value per
 * source state in the same order, with nothing filtered or deduplicated.
 */
package com.talnemex.smartphone.screens.contentDetails

import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.vod.VodContentState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class WatchAvailabilityFlow(private val source: Flow<VodContentState>) :
    Flow<WatchAvailabilityState> {

    override suspend fun collect(collector: FlowCollector<WatchAvailabilityState>) {
        source.collect { collector.emit(it.availability) }
    }
}
