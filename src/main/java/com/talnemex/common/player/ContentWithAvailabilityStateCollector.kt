/*
 * Hands every content-with-availability state it receives straight to PlayerController. The object
 * itself keeps no state of its own.
 */
package com.talnemex.common.player

import com.talnemex.common.player.states.ContentWithAvailabilityState

import kotlinx.coroutines.flow.FlowCollector

internal object ContentWithAvailabilityStateCollector : FlowCollector<ContentWithAvailabilityState> {
    override suspend fun emit(value: ContentWithAvailabilityState) {
        PlayerController.onContentWithAvailabilityStateChanged(value)
    }
}
