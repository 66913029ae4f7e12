/*
 * Dialog callback that does nothing when invoked.
 */
package com.talnemex.smartphone.screens.personal.devices

private object NoOpEditDialogAction : Function0<Unit> {
    override fun invoke() {
        // no op
    }

}
