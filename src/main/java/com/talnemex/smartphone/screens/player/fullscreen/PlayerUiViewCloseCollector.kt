/*
 * Calls the close callback once for each emission of the collected flow.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerUiViewCloseCollector(
    private val close: () -> Unit
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        close()
    }
}
