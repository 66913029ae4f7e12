/*
 * Runs a suspending task and, if it fails, keeps retrying it, either silently or only after the
 * user presses retry. Silent mode waits for connectivity, then retries, waiting an hour and for
 * connectivity again after each further failure. Retry-button mode counts the caller in
 * retryingCallers, which drives needShowRetryButtonFlow, and each onRetryPress lets one attempt
 * through. lastErrorFlow holds the latest failure until run returns a result.
 */
package com.talnemex.common.context

import com.talnemex.common.utils.eventFlow
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

object RetryTaskManager {
    private val retryPeriod = TimeUnit.HOURS.toMillis(1)
    private val retryButtonFlow = eventFlow<Unit>()
    /**
     * Number of callers in retry-button mode; raised on entry and lowered in finally, so it also
     * drops when a waiting caller is cancelled.
     */
    private val retryingCallers = MutableStateFlow(0)
    /**
     * True while at least one caller waits for a retry press or runs the attempt it let through,
     * until that succeeds. Only changes are emitted.
     */
    val needShowRetryButtonFlow = retryingCallers.map { it > 0 }.distinctUntilChanged()
    private val lastErrorMutableFlow = MutableStateFlow<Throwable?>(null)
    val lastErrorFlow: StateFlow<Throwable?>
        get() = lastErrorMutableFlow.asStateFlow()

    fun onRetryPress() {
        retryButtonFlow.tryEmit(Unit)
    }

    suspend fun <R> run(
        showRetryButton: Boolean,
        block: suspend () -> R
    ): R = runInternal(showRetryButton, block).also { lastErrorMutableFlow.value = null }

    private suspend fun <R> runInternal(
        showRetryButton: Boolean,
        block: suspend () -> R
    ): R {
        return try {
            block()
        } catch (th: Throwable) {
            Log.e(th) { "main task failed: $th" }
            lastErrorMutableFlow.value = th
            if (!showRetryButton) {
                if (LogTv.hasActiveLoggers()) {
                    LogTv.d(Log.createTag(), "silent retry")
                }
                ConnectionManager.waitUntilOnlineSuspend()
                while (true) {
                    val result = try {
                        block()
                    } catch (th: Throwable) {
                        // One hour (retryPeriod) passes before the online check and the next
                        // attempt, so a failing task is not retried in a tight loop.
                        delay(retryPeriod) // avoid cycling and give big timeout
                        ConnectionManager.waitUntilOnlineSuspend() // wait network again
                        continue
                    }
                    return result!!
                }
                @Suppress("UNREACHABLE_CODE")
                error("should be unreachable")
            } else {
                retryingCallers.update { it + 1 }
                try {
                    // Suspends until the next emission of retryButtonFlow; the first failure never
                    // retries until a press arrives.
                    retryButtonFlow.first()
                    while (true) {
                        val result = try {
                            block()
                        } catch (th: Throwable) {
                            Log.e(th) { "main task failed(withRetryButton): $th" }
                            lastErrorMutableFlow.value = th
                            // A failed attempt records its error and waits for another press,
                            // while the counter stays raised so the button stays shown.
                            retryButtonFlow.first()
                            continue
                        }
                        return result!!
                    }
                } finally {
                    retryingCallers.update { it - 1 }
                }
                @Suppress("UNREACHABLE_CODE")
                error("should be unreachable")
            }
        }
    }
}
