/*
 * Turns PlayerEvent signals into Unit ticks on a shared flow. The constructor emits once, so a
 * collector that subscribes later still gets one replayed tick.
 */
package com.talnemex.coroutineplayer.events

import com.talnemex.eventbasedplayer.PlayerEvent
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class CoroutinePlayerEvent : PlayerEvent<Unit> {
    /**
     * Replays one value and has two extra buffer slots. When collectors fall behind, new ticks are
     * dropped, so tryEmit never suspends the sender.
     */
    private val flow = MutableSharedFlow<Unit>(1, 2, BufferOverflow.DROP_LATEST)

    init {
        flow.tryEmit(Unit)
    }

    fun asFlow(): Flow<Unit> = flow.asSharedFlow()

    override fun send(data: Unit) {
        flow.tryEmit(data)
    }
}
