/*
 * Wraps a plain callback in a () -> Unit class that forwards each call unchanged.
 */
package com.talnemex.smartphone.screens.channelDetails

internal class DescriptionClickAction(
    private val onDescriptionClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onDescriptionClick.invoke()
    }
}
