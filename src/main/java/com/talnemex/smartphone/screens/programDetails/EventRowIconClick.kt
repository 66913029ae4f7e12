/*
 * Wraps a no-argument callback and forwards each invocation to it unchanged.
 */
package com.talnemex.smartphone.screens.programDetails

internal class EventRowIconClick(private val onIconClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        onIconClick.invoke()
    }
}
