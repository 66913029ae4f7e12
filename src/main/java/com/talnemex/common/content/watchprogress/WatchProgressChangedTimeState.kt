package com.talnemex.common.content.watchprogress

import com.talnemex.common.utils.stateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Convenient [MutableStateFlow] wrapper on [WatchProgressChangedEvent.flow] that keeps
 * the last update time.
 */
object WatchProgressChangedTimeState {
    /**
     * 0 means nothing was sent yet; otherwise it holds epoch millis of the last send.
     */
    private val state: MutableStateFlow<Long> = stateFlow(0L)

    fun sendEvent() {
        // StateFlow skips equal values, so two sends in one millisecond notify only once.
        state.tryEmit(System.currentTimeMillis())
    }

    fun observe(): StateFlow<Long> = state
}
