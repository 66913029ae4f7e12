/*
 * Copies each sleep timer status into the view model and rebuilds its UI state; equal consecutive
 * statuses are not filtered out.
 */
package com.talnemex.smartphone.screens.player.fullscreen

class SleepTimerStatusObserver(
    private val viewModel: FullScreenPlayerViewModel
) {
    suspend fun observe() {
        viewModel.sleepTimer
            .observeStatus()
            .collect { newStatus ->
                viewModel.timerStatus = newStatus
                viewModel.updateUiState()
            }
    }
}
