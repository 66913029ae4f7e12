/*
 * Checks the 10_000 ms discrete step of StepRewindHelper, which maps a position, a duration and a
 * direction to the next position.
 */
package com.talnemex.coroutineplayer.rewind

import com.talnemex.eventbasedplayer.state.RewindDirection
import org.junit.Assert.assertEquals
import org.junit.Test

class StepRewindTest {

    private val helper = StepRewindHelper(StepRewindHelper.StepMode.Discrete(10_000))

    @Test
    fun stepsMoveByTheStepAndStopAtTheStart() {
        assertEquals(40_000, helper.calculateNextStepRewindPosition(30_000, 600_000, RewindDirection.FORWARD))
        // 5_000 − 10_000 would be negative, so the result is clamped to 0.
        assertEquals(0, helper.calculateNextStepRewindPosition(5_000, 600_000, RewindDirection.BACKWARD))
    }

    @Test
    fun forwardStopsTenSecondsBeforeTheEndWithoutGoingBack() {
        // From 585_000, forward is capped at 600_000 − 10_000 = 590_000.
        assertEquals(590_000, helper.calculateNextStepRewindPosition(585_000, 600_000, RewindDirection.FORWARD))
        // Already past that cap at 595_000, forward keeps the position instead of pulling it back
        // to 590_000.
        assertEquals(595_000, helper.calculateNextStepRewindPosition(595_000, 600_000, RewindDirection.FORWARD))
    }
}
