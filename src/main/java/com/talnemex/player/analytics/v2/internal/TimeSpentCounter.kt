/*
 * Adds up wall-clock milliseconds spent in each player state. onStateChanged closes the running
 * interval of the old state and opens one for the new state. Reading timeSpent folds the running
 * interval into its state's total without changing state, and resetTimers zeroes every total and
 * restarts the current interval at now.
 */
package com.talnemex.player.analytics.v2.internal

import com.talnemex.player.analytics.v2.data.TimeSpent
import com.talnemex.player.analytics.v2.internal.MediaPlayerStateListener.PlayerState
import java.util.EnumMap

class TimeSpentCounter {
    private var currentStateBeginTimeMs: Long = 0
    private var currentPlayerState: PlayerState = PlayerState.IDLE

    private val timeSpentTimers = EnumMap<PlayerState, Long>(PlayerState::class.java)

    fun onStateChanged(state: PlayerState) {
        // A repeated state keeps its running interval instead of restarting it.
        if (currentPlayerState != state) {
            updateCurrentStateTime()
            currentStateBeginTimeMs = System.currentTimeMillis()
            currentPlayerState = state
        }
    }

    private fun updateCurrentStateTime() {
        // Until the first state change or reset the start time is 0, so nothing is counted.
        if (currentStateBeginTimeMs == 0L) return

        val currentTotalTime = timeSpentTimers[currentPlayerState] ?: 0L
        val nowMs = System.currentTimeMillis()
        // With 1000 ms stored, an interval begun at 5000 and now 7500, the total becomes 3500 and
        // the next interval starts at 7500.
        timeSpentTimers[currentPlayerState] = currentTotalTime + nowMs - currentStateBeginTimeMs
        currentStateBeginTimeMs = nowMs
    }

    internal val timeSpent: TimeSpent
        get() {
            updateCurrentStateTime()
            // IDLE time is tracked but not part of the result.
            return TimeSpent(
                timeSpentTimers[PlayerState.INITIALIZATION] ?: 0,
                playingTimeMs = timeSpentTimers[PlayerState.PLAYING] ?: 0,
                pausedTimeMs = timeSpentTimers[PlayerState.PAUSED] ?: 0,
                bufferingTimeMs = timeSpentTimers[PlayerState.BUFFERING] ?: 0,
            )
        }

    fun resetTimers() {
        currentStateBeginTimeMs = System.currentTimeMillis()
        PlayerState.values().forEach {
            timeSpentTimers[it] = 0
        }
    }
}
