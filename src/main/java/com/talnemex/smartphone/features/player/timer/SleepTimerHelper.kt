/*
 * Runs at most one sleep timer in the given coroutine scope and clears the player content when it
 * ends. updateTimer replaces any running timer by cancelling its job and launching a new one. The
 * new job waits, warns one minute ahead for timers of a minute or more, and then clears the
 * content. A zero-duration timer cancels instead. Status is published as a state flow that starts
 * Idle and switches to Running with an NTP start time.
 */
package com.talnemex.smartphone.features.player.timer

import android.content.res.Resources
import android.widget.Toast
import com.talnemex.common.TvApplication
import com.talnemex.common.UseCaseSet
import com.talnemex.common.player.PlayerController
import com.talnemex.smartphone.R
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SleepTimerHelper(
    private val coroutineScope: CoroutineScope,
    private val showToast: (message: String, duration: Int) -> Unit
) {

    private val player = PlayerController

    private var currentTimer: TimerInfo? = null
    private var currentTimerJob: Job? = null

    /**
     * A state flow keeps the latest value, so a new collector gets the current status at once.
     */
    private val statusChannel = MutableStateFlow<SleepTimerStatus>(SleepTimerStatus.Idle)

    fun observeStatus(): Flow<SleepTimerStatus> = statusChannel

    fun updateTimer(timer: TimerInfo) {
        if (timer.hasZeroDuration()) {
            cancelTimer()
        } else {
            currentTimer = timer
            currentTimerJob?.cancel()
            currentTimerJob = coroutineScope.launch {
                if (LogTv.hasActiveLoggers()) {
                    LogTv.i(Log.createTag(), "start sleep timer for ${timer.durationSec} seconds")
                }
                // Example: a 30-minute timer (1800 s) waits 1740 s, shows the warning toast, then
                // waits the last 60 s.
                if (timer.durationSec < 60) {
                    delay(timer.durationSec * 1_000L)
                } else {
                    // Warn the user one minute before playback is stopped
                    delay((timer.durationSec - 60) * 1_000L)
                    val waitSec = 60L
                    showToast(TvApplication.instance.getString(R.string.tv_will_turn_off), Toast.LENGTH_LONG)
                    delay(waitSec * 1_000L)
                }
                showToast(TvApplication.instance.getString(R.string.tv_turned_off) + " " + timer.name, Toast.LENGTH_LONG)
                if (LogTv.hasActiveLoggers()) {
                    LogTv.i(Log.createTag(), "sleep timer timeout")
                }
                // Reached only if the job was not cancelled during either delay, because delay
                // throws on cancellation.
                player.setContent(null)
                currentTimer = null
                statusChannel.value = SleepTimerStatus.Idle
            }
            // Set synchronously after launch, so the status reads Running before the job's first
            // delay ends. The start time comes from the same NTP clock that timeLeftMs reads.
            statusChannel.value = SleepTimerStatus.Running(UseCaseSet.ntp.currentTimeMillis, timer)
            showToast(TvApplication.instance.getString(R.string.sleep_timer) + " " + timer.name, Toast.LENGTH_LONG)
        }
    }

    /**
     * Always returns true. The cancellation toast shows only while a non-zero timer is active. The
     * status becomes Idle and the job is cancelled even when no timer exists.
     */
    fun cancelTimer(): Boolean {
        currentTimer?.let { timer ->
            if (!timer.hasZeroDuration()) {
                showToast(TvApplication.instance.getString(R.string.sleep_timer_canceled), Toast.LENGTH_LONG)
                currentTimer = null
            }
        }
        statusChannel.value = SleepTimerStatus.Idle
        currentTimerJob?.cancel()
        return true
    }

    companion object {
        fun getAvailableTimers(): List<TimerInfo> {
            val resources = TvApplication.instance.resources

            // Zero minutes gives the disable entry, which updateTimer treats as a cancel.
            return listOf(0, 10, 20, 30, 60, 120).map { minutes ->
                TimerInfo(
                    name = if (minutes == 0) {
                        resources.getString(R.string.disable)
                    } else {
                        formatDuration(minutes, resources)
                    },
                    durationSec = minutes * 60
                )
            }
        }

        private fun formatDuration(
            minutes: Int,
            resources: Resources
        ): String {
            // Example: 120 minutes gives hours 2 and remMinutes 0, so the hours-only format is
            // used. 20 minutes gives hours 0, so the minutes format is used.
            val hours = minutes / 60
            val remMinutes = minutes % 60
            val minutesStr = resources.getQuantityString(R.plurals.minute, remMinutes)
            return if (hours > 0) {
                val hoursStr = resources.getQuantityString(R.plurals.hour, hours)
                if (remMinutes != 0) {
                    resources.getString(R.string.hours_and_minutes_duration_format, hours, hoursStr, remMinutes, minutesStr)
                } else {
                    resources.getString(R.string.hours_duration_format, hours, hoursStr)
                }
            } else {
                resources.getString(R.string.minutes_duration_format, remMinutes, minutesStr)
            }
        }
    }
}
