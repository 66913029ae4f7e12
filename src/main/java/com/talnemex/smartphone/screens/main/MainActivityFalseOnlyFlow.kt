/*
 * A cold Boolean flow that re-collects its source on every collect call and forwards only false
 * values through MainActivityFalseOnlyCollector.
 */
package com.talnemex.smartphone.screens.main

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MainActivityFalseOnlyFlow(
    private val source: Flow<Boolean>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(MainActivityFalseOnlyCollector(collector, ))
    }
}
