/*
 * Copies each distinct controls mode from the view model's controller into it and rebuilds the UI
 * state.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

class ControlsModeObserver(
    private val viewModel: FullScreenPlayerViewModel,
) {
    suspend fun observe() {
        viewModel.controlsModeController.observeMode()
            .distinctUntilChanged()
            .collectLatest { newStyle ->
                viewModel.controlsMode = newStyle
                // Runs after the assignment so the rebuilt UI state sees the new mode.
                viewModel.updateUiState()
            }
    }

}
