/*
 * Holds only a private, ascending table of seven step values in its companion object.
 */
package com.talnemex.coroutineplayer.rewind

class StepRewindSpeedHelper {
    companion object {
        private val stepSpeeds = intArrayOf(
            3000,
            10000,
            15000,
            30000,
            45000,
            60000,
            300000
        )
    }
}
