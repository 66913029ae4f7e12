/*
 * On each reset signal, resets the player view's orientation first and then collapses the player.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.smartphone.features.player.holders.PlayerUiHolderView

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerUiViewResetCollector(
    private val playerView: PlayerUiHolderView,
    private val collapse: () -> Unit
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        playerView.resetOrientation()
        collapse()
    }
}
