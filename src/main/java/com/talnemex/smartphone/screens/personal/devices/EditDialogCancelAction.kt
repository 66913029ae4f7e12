/*
 * Cancel action for the edit dialog that only forwards to the given dismiss callback.
 */
package com.talnemex.smartphone.screens.personal.devices

internal class EditDialogCancelAction(private val dismiss: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        dismiss()
    }

}
