/*
 * Shows a toast on the player view for each emitted pair, passing the string first and the integer
 * second.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.smartphone.features.player.holders.PlayerUiHolderView

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerUiViewToastCollector(
    private val playerView: PlayerUiHolderView
) : FlowCollector<Pair<String, Int>> {
    override suspend fun emit(value: Pair<String, Int>) {
        playerView.showToast(value.first, value.second)
    }
}
