/*
 * Opening callback for the edit dialog: storing this item in the shared state chooses which device
 * the dialog edits.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.runtime.MutableState
import com.talnemex.common.users.dtos.UserDeviceData

private class ShowDialogAction(
    private val stateShowDialog: MutableState<UserDeviceData?>,
    private val item: UserDeviceData
) : () -> Unit {
    override fun invoke() {
        stateShowDialog.value = item
    }
}
