/*
 * Calls the expand callback once for each emission of the collected flow.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerUiViewExpandCollector(
    private val expand: () -> Unit
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        expand()
    }
}
