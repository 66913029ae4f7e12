/*
 * Stores each screen state it receives as the view model's last state.
 */
package com.talnemex.smartphone.screens.downloads.series

private suspend fun DownloadSeriesViewModel.collectState(state: DownloadSeriesScreenState) {
    _lastState.value = state
}
