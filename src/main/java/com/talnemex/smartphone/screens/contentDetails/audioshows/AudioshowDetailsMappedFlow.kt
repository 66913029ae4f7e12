package com.talnemex.smartphone.screens.contentDetails.audioshows

import com.talnemex.common.content.accessability.WatchAvailabilityState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits each value of the source flow mapped to its watch availability state.
class AudioshowDetailsMappedFlow<T>(
    private val source: Flow<T>,
    private val transform: suspend (T) -> WatchAvailabilityState
) : Flow<WatchAvailabilityState> {
    override suspend fun collect(collector: FlowCollector<WatchAvailabilityState>) {
        // Each source value is transformed and emitted in order, and the next value is not
        // collected until emit returns.
        source.collect { value -> collector.emit(transform(value)) }
    }
}
