/*
 * The sleep timer is either Idle or Running, with an NTP start time and the active timer.
 */
package com.talnemex.smartphone.features.player.timer

import com.talnemex.common.UseCaseSet

sealed class SleepTimerStatus {
    object Idle : SleepTimerStatus()
    data class Running(
        private val start: Long,
        val activeTimer: TimerInfo
    ) : SleepTimerStatus() {

        /**
         * Recomputed on each read and clamped at zero once the end time has passed.
         */
        val timeLeftMs: Long
            get() = (start + activeTimer.durationSec * 1000L - UseCaseSet.ntp.currentTimeMillis).let { left ->
                if (left <= 0L) 0L else left
            }
    }
}
