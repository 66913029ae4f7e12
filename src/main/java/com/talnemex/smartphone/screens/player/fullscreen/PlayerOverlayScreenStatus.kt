/*
 * Forwards a player screen status to the view model's onScreenStatusChanged handler unchanged.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.smartphone.features.player.state.PlayerScreenStatus

internal suspend fun playerOverlayScreenStatus(
    viewModel: FullScreenPlayerViewModel,
    status: PlayerScreenStatus,
) {
    viewModel.onScreenStatusChanged(status)
}
