/*
 * Places one measured player child during layout, sliding it between the top-left corner and an
 * inset position as motionProgress moves from 0 to 1.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.lerp
import kotlin.math.roundToInt

private class PlayerContainerRowPlacement(
    private val paddingPx: Int,
    private val constraints: Constraints,
    private val scope: MeasureScope,
    private val availableHeight: Float,
    private val motionProgress: Float,
    private val placeable: Placeable
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(placementScope: Placeable.PlacementScope) {
        // Linear blend per axis: with paddingPx 16, maxHeight 800, availableHeight 600 and
        // progress 0.5, the target is (16, 200) and the origin (8, 100).
        val origin = lerp(
            start = IntOffset.Zero,
            stop = IntOffset(
                x = paddingPx,
                y = constraints.maxHeight - availableHeight.roundToInt(),
            ),
            fraction = motionProgress,
        )
        with(placementScope) {
            placeable.placeRelative(
                position = origin,
                zIndex = 0f,
            )
        }
    }
}
