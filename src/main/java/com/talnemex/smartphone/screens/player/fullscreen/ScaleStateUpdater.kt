package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.common.player.states.PlayerScaleState

/** Updates model state when new scale state is emitted. */
internal class ScaleStateUpdater(
    private val model: FullScreenPlayerViewModel
) : suspend (PlayerScaleState) -> Unit {
    /**
     * The state is stored before the UI is rebuilt, so the refresh reads the new scale.
     */
    override suspend fun invoke(state: PlayerScaleState) {
        model.scaleState = state
        model.updateUiState()
    }
}
