/*
 * Keeps the latest value sent through PlayerEvent in a StateFlow. Collectors get the current value
 * first, and an equal value sent again is not re-emitted.
 */
package com.talnemex.coroutineplayer.events

import com.talnemex.eventbasedplayer.PlayerEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CoroutinePlayerState<T>(initialValue: T) : PlayerEvent<T> {
    private val stateFlow = MutableStateFlow(initialValue)

    fun asStateFlow(): StateFlow<T> = stateFlow.asStateFlow()

    override fun send(data: T) {
        stateFlow.value = data
    }
}
