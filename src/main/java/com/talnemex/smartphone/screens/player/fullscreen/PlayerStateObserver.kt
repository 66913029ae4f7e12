package com.talnemex.smartphone.screens.player.fullscreen

class PlayerStateObserver(
    private val viewModel: FullScreenPlayerViewModel,
) {
    // The state flow is shared and never completes, so this suspends until cancelled.
    suspend fun observe() {
        // Uses collect, so each state's handler runs to completion before the next.
        viewModel.player
            .stateFlow()
            .collect { newState ->
                viewModel.onPlayerControllerStateChanged(newState)
            }
    }
}
