/*
 * Closing callback for the device edit dialog: setting the shared state to null means no device is
 * being edited, and the keyboard is hidden when a controller exists.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.talnemex.common.users.dtos.UserDeviceData

private class DismissEditDialogAction(
    private val stateShowDialog: MutableState<UserDeviceData?>,
    private val keyboardController: SoftwareKeyboardController?
) : () -> Unit {
    override fun invoke() {
        stateShowDialog.value = null
        keyboardController?.hide()
    }
}
