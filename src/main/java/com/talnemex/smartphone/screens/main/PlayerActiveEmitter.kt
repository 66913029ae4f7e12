/*
 * Feeds the receiving collector either the model's player-active flow, when show is true, or a
 * single false value.
 */
package com.talnemex.smartphone.screens.main

import com.talnemex.common.features.main.MainViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

suspend fun FlowCollector<Boolean>.emitPlayerActive(
    show: Boolean,
    model: MainViewModel,
) {
    val nested = if (show) {
        model.player.isPlayerActiveFlow()
    } else {
        flowOf(false)
    }
    // emitAll suspends until the chosen flow completes, so with the player flow this call may not
    // return.
    emitAll(nested)
}
