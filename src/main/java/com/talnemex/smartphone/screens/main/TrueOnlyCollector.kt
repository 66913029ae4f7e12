/*
 * Wraps a Boolean collector and forwards only true values to it, silently dropping every false.
 */
package com.talnemex.smartphone.screens.main

import kotlinx.coroutines.flow.FlowCollector

class TrueOnlyCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) collector.emit(value)
    }
}
