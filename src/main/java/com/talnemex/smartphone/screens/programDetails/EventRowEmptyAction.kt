/*
 * Callback object that does nothing when invoked, usable as a no-op.
 */
package com.talnemex.smartphone.screens.programDetails

internal object EventRowEmptyAction: () -> Unit {
    override fun invoke() {

    }
}
