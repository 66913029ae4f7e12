/*
 * Adapts a dismiss callback into a function object that forwards each call to it.
 */
package com.talnemex.smartphone.screens.personal.devices

private class DevicesEditDialog4DismissAction(private val dismiss: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        dismiss()
    }

}
