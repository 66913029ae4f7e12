/*
 * Turns availability parameters into availability states by emitting, into the caller's collector,
 * every value from the watch availability use case run with those params and the state's player.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.accessability.WatchAvailabilityParams
import com.talnemex.common.content.accessability.WatchAvailabilityState

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class WatchAvailabilityFlatMap(private val state: ObserveChannelDetailsState) {
    suspend operator fun invoke(
        collector: FlowCollector<WatchAvailabilityState?>,
        params: WatchAvailabilityParams
    ) {
        // emitAll suspends until the use case flow completes, so this call for one set of params
        // returns only then.
        collector.emitAll(
            UseCaseSet.observeWatchAvailabilityState(
                params,
                state.player
            )
        )
    }
}
