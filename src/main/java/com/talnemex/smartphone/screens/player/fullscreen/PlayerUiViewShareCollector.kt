/*
 * Passes each emitted string to share together with the activity, making one call per emission.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.smartphone.screens.main.MainActivity

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerUiViewShareCollector(
    private val activity: MainActivity
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        share(activity, value)
    }
}
