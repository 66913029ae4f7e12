/*
 * Converts the bottom navigation height from pixels to dp and scales it by motion progress,
 * reading both states on each call.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Density

import kotlin.jvm.functions.Function0

internal class PlayerOverlayInnerBottomNavHeightDp(
    private val density: Density,
    private val bottomNavHeightPxDelegate: State<Int>,
    private val motionProgressDelegate: State<Float>
) : Function0<Float> {
    override fun invoke(): Float {
        // Example: 168 px at density 2.0 is 84 dp, and progress 0.5 gives 42.
        return (bottomNavHeightPxDelegate.value / density.density) * motionProgressDelegate.value
    }
}
