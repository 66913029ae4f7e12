/*
 * Hands each collected double-tap rewind event to the player view, which shows the double-tap
 * animation for that event.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.smartphone.features.player.holders.PlayerUiHolderView

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerUiViewDoubleTapCollector(
    private val playerView: PlayerUiHolderView
) : FlowCollector<DoubleTapRewindData> {
    override suspend fun emit(doubleTap: DoubleTapRewindData) {
        playerView.showDoubleTapAnimation(doubleTap)
    }
}
