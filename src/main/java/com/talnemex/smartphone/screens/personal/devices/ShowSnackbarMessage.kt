/*
 * Shows message in the scaffold's snackbar, suspending until it is dismissed or its action is
 * taken.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.material.ScaffoldState

private suspend fun showSnackbarMessage(scaffoldState: ScaffoldState, message: String) {
    scaffoldState.snackbarHostState.showSnackbar(message)
}
