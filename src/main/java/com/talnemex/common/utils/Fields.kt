package com.talnemex.common.utils

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Create [MutableSharedFlow] for one-time events: no replay, one extra buffer slot, the oldest value is dropped on overflow.
 */
fun <T> eventFlow() = MutableSharedFlow<T>(
    extraBufferCapacity = 1,
    replay = 0,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
)

/**
 * Unlike eventFlow, this keeps the latest value and skips a set equal to the current one.
 */
fun <T> stateFlow(value: T) = MutableStateFlow(value)
