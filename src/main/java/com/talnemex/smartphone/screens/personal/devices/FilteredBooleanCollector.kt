package com.talnemex.smartphone.screens.personal.devices

import kotlinx.coroutines.flow.FlowCollector

// Passes only true values on to the downstream collector.
internal class FilteredBooleanCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Because false is dropped, downstream never sees a switch back to false.
        if (value) {
            collector.emit(value)
        }
    }
}
