/*
 * Turns a click into a plain no-argument callback that animates the shared swipeable state to
 * EXPANDED.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.material.SwipeableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Expands the player overlay with an animation.
 */
internal class ExpandPlayerClick(
    private val scope: CoroutineScope,
    private val swipeableState: SwipeableState<PlayerSwipeableState>,
) : () -> Unit {
    override fun invoke() {
        // animateTo suspends, so it runs in a launched coroutine and invoke returns at once.
        scope.launch {
            swipeableState.animateTo(PlayerSwipeableState.EXPANDED)
        }
    }


}
