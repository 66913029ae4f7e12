/*
 * Builds a rounded shape whose corner radius scales with motion progress, from 0 dp at progress 0
 * up to 8 dp at 1.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp

import kotlin.jvm.functions.Function0

internal class PlayerOverlayInnerRoundedCornerShape(
    private val motionProgressDelegate: State<Float>
) : Function0<RoundedCornerShape> {
    override fun invoke(): RoundedCornerShape {
        // Progress 0.5 gives a 4 dp radius.
        return RoundedCornerShape(8.dp * motionProgressDelegate.value)
    }
}
