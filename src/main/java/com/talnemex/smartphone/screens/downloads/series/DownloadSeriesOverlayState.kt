/*
 * Models the one overlay the series downloads screen can show: either an alert dialog or a bottom
 * bar of actions.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.dialog.bottombar.ActionsBottomBarState
import com.talnemex.smartphone.screens.common.AlertDialogUiState

sealed class DownloadSeriesOverlayState {
    data class Alert(val dialog: AlertDialogUiState) : DownloadSeriesOverlayState()
    data class ActionsList(
        val bottomBar: ActionsBottomBarState,
        private val onDismiss: () -> Unit
    ) : DownloadSeriesOverlayState()
}
