/*
 * Collects scales from the model's scale controller with collectLatest, so a newer scale cancels
 * an unfinished ScaleStateUpdater call, which stores the scale and refreshes UI state.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import kotlinx.coroutines.flow.collectLatest

/** Observes current scale changes and updates UI accordingly. */
internal class ScaleCollector(
    private val model: FullScreenPlayerViewModel
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        model.scaleController.observeCurrentScale().collectLatest(ScaleStateUpdater(model))
    }
}
