/*
 * Wraps the view model's minimized-control click handler as a no-argument callback, forwarding
 * each call unchanged.
 */
package com.talnemex.smartphone.screens.player.fullscreen

internal class MinimizedPlayerControlAction(
    private val viewModel: FullScreenPlayerViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onMinimizedPlayerControlClick()
    }
}
