/*
 * Turns the swipeable player's progress into a motion value that moves toward 0 as the swipe heads
 * to EXPANDED, whichever state it starts from.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.material.SwipeableState

import kotlin.jvm.functions.Function0

internal class PlayerOverlayInnerMotionProgress(
    private val swipeableState: SwipeableState<PlayerSwipeableState>
) : Function0<Float> {
    override fun invoke(): Float {
        // Example: moving to EXPANDED at fraction 0.3 gives 0.7, settled on EXPANDED gives 0, and
        // settled on any other target gives 1.
        val progress = swipeableState.progress
        // Swiping towards the expanded state runs the motion backwards
        return if (progress.to == PlayerSwipeableState.EXPANDED) 1 - progress.fraction else progress.fraction
    }
}
