/*
 * Wraps a Boolean collector and forwards only false values to it, silently dropping every true.
 */
package com.talnemex.smartphone.screens.main

import kotlinx.coroutines.flow.FlowCollector

class FalseOnlyCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) collector.emit(value)
    }
}
