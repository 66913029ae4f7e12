/*
 * Minimizes the player when the view model reports it ready to play; otherwise stops it.
 */
package com.talnemex.smartphone.screens.player.fullscreen

internal suspend fun minimizeOrStopPlayer(viewModel: FullScreenPlayerViewModel) {
    if (viewModel.isReadyForPlay()) {
        viewModel.onMinimizeClick()
    } else {
        viewModel.stopPlayer()
    }
}
