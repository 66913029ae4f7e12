/*
 * Forwards each minimizable player state to the bottom navigation holder, pairing it with the
 * activity's full-overlay flag as read at emit time.
 */
package com.talnemex.smartphone.screens.main

import com.talnemex.smartphone.screens.player.MinimizableState
import kotlinx.coroutines.flow.FlowCollector

class OnPostCreateBottomNavCollector(
    private val activity: MainActivity
) : FlowCollector<MinimizableState?> {
    override suspend fun emit(minimizableState: MinimizableState?) {
        activity.bottomNavHolder.updateMinimizableState(
            minimizableState,
            activity.overlayPlayerState.value.isFullOverlay
        )
    }
}
