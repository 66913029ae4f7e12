/*
 * Callable that forwards a double-tap rewind, with its direction and the tap's x and y
 * coordinates, to the view model.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.eventbasedplayer.state.RewindDirection

class RewindByDoubleTapAction(
    private val viewModel: FullScreenPlayerViewModel,
) : (RewindDirection, Float, Float) -> Unit {
    override fun invoke(rewindDirection: RewindDirection, tapX: Float, tapY: Float) {
        viewModel.rewindByDoubleTap(rewindDirection, tapX, tapY)
    }
}
