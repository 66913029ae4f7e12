/*
 * Drives a progress indicator that shows how much of a time window has elapsed, using the time
 * from UseCaseSet.ntp. Callers set the window with updateTime and then call startUpdating, which
 * launches a loop that recalculates every five seconds. The loop runs only while the view's
 * lifecycle is at least STARTED. stopUpdating cancels it. The bounds are read fresh on each pass,
 * so updateTime can change them while the loop runs.
 */
package com.talnemex.smartphone.util.view

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.talnemex.common.UseCaseSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.seconds

class Updater(private val indicator: LinearProgressIndicator) {
    var startMs: Long? = null
        private set
    var endMs: Long? = null
        private set

    private var job: Job? = null
    internal val updateIntervalMs = 5.seconds.inWholeMilliseconds

    fun updateTime(startMs: Long?, endMs: Long?) {
        this.startMs = startMs
        this.endMs = endMs
    }

    fun stopUpdating() {
        job?.cancel()
        job = null
    }

    /**
     * Runs on the view's message queue. If no lifecycle owner is found in the view tree, no loop
     * starts and any earlier job is left running.
     */
    fun startUpdating() = indicator.post {
        indicator.findViewTreeLifecycleOwner()?.lifecycle?.apply {
            // Cancelling first keeps at most one loop per Updater when startUpdating is called
            // repeatedly.
            job?.cancel()
            job = coroutineScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    while (isActive) {
                        val nowMs = UseCaseSet.ntp.currentTimeMillis
                        // Copy both bounds so the range check and the calculation use the same
                        // pair.
                        val start = startMs
                        val end = endMs

                        withContext(Dispatchers.Main) {
                            // Example: start=0, end=10000, now=2500 gives progress 25. If a bound
                            // is missing or now falls outside the window, the bar is hidden but
                            // keeps its layout space.
                            if (start != null && end != null && start <= nowMs && end >= nowMs) {
                                indicator.max = 100
                                // Elapsed share of the [start, end] interval, scaled to the indicator's max
                                indicator.progress =
                                    ((nowMs - start) / (end - start).toFloat() * indicator.max)
                                        .toInt()
                                        .coerceIn(0, indicator.max)
                                indicator.isVisible = true
                            } else {
                                indicator.isInvisible = true
                            }
                        }
                        delay(updateIntervalMs)
                    }
                }
            }
        }
    }
}
