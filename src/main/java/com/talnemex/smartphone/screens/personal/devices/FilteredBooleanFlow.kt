/*
 * Wraps a Boolean flow so that collectors get only its true values; each collect subscribes
 * upstream through a FilteredBooleanCollector.
 */
package com.talnemex.smartphone.screens.personal.devices

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class FilteredBooleanFlow(private val upstream: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(FilteredBooleanCollector(collector))
    }
}
