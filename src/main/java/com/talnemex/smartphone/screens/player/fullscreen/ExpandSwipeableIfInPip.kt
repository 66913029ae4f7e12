/*
 * Snaps the player swipeable straight to EXPANDED, without animation, when isInPip reads true;
 * otherwise its state is left untouched.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.material.SwipeableState
import androidx.compose.runtime.State

private suspend fun expandSwipeableIfInPip(
    swipeableState: SwipeableState<PlayerSwipeableState>,
    isInPip: State<Boolean>,
) {
    if (isInPip.value) {
        swipeableState.snapTo(PlayerSwipeableState.EXPANDED)
    }
}
