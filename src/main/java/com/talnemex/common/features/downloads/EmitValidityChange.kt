package com.talnemex.common.features.downloads

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

// Reports the connection as invalid at once and as valid only after a 5 second delay.
internal suspend inline fun FlowCollector<Boolean>.emitValidityChange(isValid: Boolean) {
    // Sent even when valid, so every change passes through invalid first.
    emit(false)
    if (isValid) {
        delay(5000)
        emit(true)
    }
}
