package com.talnemex.common.features.advertisement

import org.junit.Assert.assertEquals
import org.junit.Test

class MidRollScheduleTest {

    private val midRolls = AdsParamsItem.MidRollParams(listOf(60_000, 120_000, 300_000))

    @Test
    fun noMidRollIsDueBeforeTheFirstPosition() {
        assertEquals(-1, midRolls.getLastIndexBeforePosition(59_999))
    }

    @Test
    fun theLastPassedPositionIsTheDueMidRoll() {
        assertEquals(0, midRolls.getLastIndexBeforePosition(60_000))
        assertEquals(1, midRolls.getLastIndexBeforePosition(299_999))
        // A seek past several positions gives only the last of them, so one break plays.
        assertEquals(2, midRolls.getLastIndexBeforePosition(1_000_000))
    }
}
