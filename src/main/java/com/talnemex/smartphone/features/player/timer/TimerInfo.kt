/*
 * A named sleep timer duration in seconds, where zero means disabled.
 */
package com.talnemex.smartphone.features.player.timer

data class TimerInfo(
    val name: String,
    val durationSec: Int
) {
    fun hasZeroDuration(): Boolean = durationSec == 0
}
