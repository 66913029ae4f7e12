/*
 * Handles text field changes by writing each new value, both its text and its selection, into the
 * given Compose state.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class NewDeviceNameHandler(
    private val stateNewDeviceName: MutableState<TextFieldValue>
) : Function1<TextFieldValue, Unit> {

    override fun invoke(it: TextFieldValue) {
        stateNewDeviceName.value = it
    }
}
