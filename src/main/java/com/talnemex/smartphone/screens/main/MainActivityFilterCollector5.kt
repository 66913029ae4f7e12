/*
 * Filters a Boolean stream down to true values by wrapping a collector; an all-false source leaves
 * downstream receiving nothing at all.
 */
package com.talnemex.smartphone.screens.main

import kotlinx.coroutines.flow.FlowCollector

class FilterCollector5(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    // Passes on only true values
    override suspend fun emit(value: Boolean) {
        if (value) {
                   collector.emit(value)
                }
    }
}
