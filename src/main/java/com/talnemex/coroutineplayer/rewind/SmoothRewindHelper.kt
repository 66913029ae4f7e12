/*
 * Computes the position for a held smooth rewind from the elapsed time, so the jump grows faster
 * the longer the button is held. The result stays between 0 and ten seconds before the end.
 */
package com.talnemex.coroutineplayer.rewind

import com.talnemex.eventbasedplayer.state.RewindDirection
import kotlin.math.max
import kotlin.math.min

class SmoothRewindHelper {

    fun calculateSmoothRewindPositionsQueue(
        initialPos: Int,
        streamDuration: Int,
        elapsedTime: Int,
        direction: RewindDirection
    ): Int {
        // Long, so that newPos can be compared with it directly.
        val forwardLimit = streamDuration - 10000L

        val rewindValuesModifier =
            if (direction == RewindDirection.BACKWARD) {
                -1
            } else {
                1
            }

        // Uniformly accelerated motion: start + v*t + a*t^2/2, clamped to [0, duration - 10 s]
        var newPos: Long =
            (initialPos + rewindValuesModifier * 100.0f * elapsedTime + elapsedTime * elapsedTime * (rewindValuesModifier * streamDuration * 0.0001f) / 2).toLong()

        // Example: initialPos 60000, duration 600000, elapsedTime 10, forward gives 60000 + 1000 +
        // 100*60/2 = 64000. That is below the 590000 cap.
        newPos = min(newPos, forwardLimit)
        // This runs after the cap, so a duration under 10000 makes the limit negative and the
        // result 0.
        newPos = max(0, newPos)
        return newPos.toInt()
    }

    companion object
}
