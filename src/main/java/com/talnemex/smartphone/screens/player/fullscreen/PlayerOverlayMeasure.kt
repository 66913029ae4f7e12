/*
 * A custom measure step that keeps the overlay at full width until motion progress reaches 0.8.
 * Over the last 0.2 of progress it shrinks the width linearly toward a collapsed width and grows a
 * padding from 0 to 16 dp. The child is measured at that exact width, with its height bounds
 * reduced by the padding. It is then placed offset by the padding, so the reported size includes
 * the padding.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.runtime.State
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp

/**
 * Shrinks the player towards its collapsed width and adds padding
 * during the last part of the collapse motion.
 */
internal class PlayerOverlayMeasure(
    private val collapsedPlayerHeight: Float,
    private val isAudio: Boolean,
    private val motionProgress: State<Float>,
) : (MeasureScope, Measurable, Constraints) -> MeasureResult {
    override fun invoke(
        scope: MeasureScope,
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        // collapsedPlayerHeight is treated as dp, and the ratio is 1:1 for audio and 4:3
        // otherwise; for example, a height of 76 gives 80 dp for video and 60 dp for audio.
        val collapsedWidth = (collapsedPlayerHeight - 16f) *
                if (isAudio) 1f else 4f / 3f
        val maxWidth = scope.run { constraints.maxWidth.toDp() }
        // At progress 0.9 the fraction is (0.9 - 0.8) / 0.2 = 0.5, so the width is halfway between
        // maxWidth and collapsedWidth.
        val sizeDp = when {
            motionProgress.value < 0.8f -> maxWidth
            else -> lerp(
                start = maxWidth,
                stop = collapsedWidth.dp,
                fraction = (motionProgress.value - 0.8f) / (1f - 0.8f),
            )
        }
        // The value is clamped at zero so that Constraints never receives a negative width.
        val size = scope.run { sizeDp.roundToPx() }.coerceAtLeast(minimumValue = 0)
        // The padding uses the same fraction as the width, so at progress 0.9 it is 8 dp and at
        // progress 1 it is 16 dp.
        val padding = when {
            motionProgress.value < 0.8f -> 0
            else -> scope.run {
                lerp(
                    start = 0.dp,
                    stop = 16.dp,
                    fraction = (motionProgress.value - 0.8f) / (1f - 0.8f),
                ).roundToPx()
            }
        }
        // The width is pinned to exactly size, and the height bounds lose the padding, clamped so
        // they never go below zero.
        val adjustedConstraints = Constraints(
            minWidth = size,
            maxWidth = size,
            minHeight = (constraints.minHeight - padding).coerceAtLeast(0),
            maxHeight = (constraints.maxHeight - padding).coerceAtLeast(0),
        )
        val placeable = measurable.measure(adjustedConstraints)
        val width = placeable.width + padding
        val height = placeable.height + padding

        // The reported size adds the padding back; the child is inset by the padding from the
        // start edge and by half the padding from the top, and placeRelative mirrors x in
        // right-to-left layouts.
        return scope.layout(width = width, height = height) {
            placeable.placeRelative(
                IntOffset(
                    x = padding,
                    y = padding / 2,
                )
            )
        }
    }
}
