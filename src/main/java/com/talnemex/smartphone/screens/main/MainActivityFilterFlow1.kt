/*
 * A cold Boolean flow that subscribes to its source anew on each collect and passes every value
 * through a FilterCollector1 wrapping the caller's collector.
 */
package com.talnemex.smartphone.screens.main

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MainActivityFilterFlow1(
    private val source: Flow<Boolean>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(FilterCollector1(collector, ))
    }
}
