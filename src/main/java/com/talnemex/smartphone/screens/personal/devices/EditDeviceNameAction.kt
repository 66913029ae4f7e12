/*
 * Saves an edited device name: on each call it reads the current text from the Compose state and
 * passes it, with the device item, to the fragment's data object.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.talnemex.common.users.dtos.UserDeviceData

internal class EditDeviceNameAction(
    private val fragment: DevicesFragment,
    private val item: UserDeviceData,
    private val stateNewDeviceName: MutableState<TextFieldValue>,
) : Function0<Unit> {
    override fun invoke() {
        // The state is read at call time, so the latest typed text is used.
        fragment.data.editDeviceName(item, stateNewDeviceName.value.text)
    }

}
