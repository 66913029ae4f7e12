/*
 * Computes the position after one fixed-size rewind step. The result never goes below 0, and a
 * step that lands past ten seconds before the end is pulled back so it does not pass that limit.
 */
package com.talnemex.coroutineplayer.rewind

import com.talnemex.eventbasedplayer.state.RewindDirection
import kotlin.math.max
import kotlin.math.min

class StepRewindHelper(private val stepMode: StepMode) {

    @SuppressWarnings("MagicNumber")
    private val speedHelper = StepRewindSpeedHelper()

    fun calculateNextStepRewindPosition(
        initialPos: Int,
        streamDuration: Int,
        direction: RewindDirection
    ): Int {
        // This is negative when the duration is under 10000. Because the newPos < 0 check comes
        // first, a negative limit only matters for non-negative results.
        val forwardLimit = streamDuration - 10000

        val rewindValuesModifier =
            if (direction == RewindDirection.FORWARD) {
                1
            } else {
                -1
            }

        // The when is exhaustive over the sealed StepMode, so adding a subclass requires a branch
        // here.
        val delta = rewindValuesModifier *
                when (val mode = stepMode) {
                    is StepMode.Discrete -> mode.stepMs
                }
        var newPos = initialPos + delta
        if (newPos < 0) {
            newPos = 0
        } else if (newPos > forwardLimit) {
            newPos = if (direction == RewindDirection.FORWARD) {
                max(forwardLimit, initialPos)
            } else {
                min(forwardLimit, initialPos)
            }
        }
        return newPos
    }

    companion object;

    sealed class StepMode {
        class Discrete(val stepMs: Int) : StepMode()
    }
}
