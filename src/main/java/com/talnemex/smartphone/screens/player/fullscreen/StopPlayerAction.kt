/*
 * Forwards each invocation to the view model's stopPlayer as a no-argument callback.
 */
package com.talnemex.smartphone.screens.player.fullscreen

internal class StopPlayerAction(
    private val viewModel: FullScreenPlayerViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.stopPlayer()
    }


}
