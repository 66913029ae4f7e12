/*
 * Broadcasts watch-progress changes as Unit events on a shared flow, and on each send also records
 * the current time in WatchProgressChangedTimeState.
 */
package com.talnemex.common.content.watchprogress

import com.talnemex.common.utils.eventFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Event that notifies about watch progressing */
object WatchProgressChangedEvent {
    private val event: MutableSharedFlow<Unit> = eventFlow()
    /**
     * Read-only view, so only send emits.
     */
    val flow: SharedFlow<Unit>
        get() = event.asSharedFlow()

    fun send() {
        event.tryEmit(Unit)

        // Inform, that event happened
        WatchProgressChangedTimeState.sendEvent()
    }
}
