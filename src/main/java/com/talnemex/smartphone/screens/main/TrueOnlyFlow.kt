/*
 * Each collector gets a fresh collection of the source, with only its true values passed on
 * through a TrueOnlyCollector.
 */
package com.talnemex.smartphone.screens.main

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TrueOnlyFlow(private val source: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(TrueOnlyCollector<Boolean>(collector))
    }
}
