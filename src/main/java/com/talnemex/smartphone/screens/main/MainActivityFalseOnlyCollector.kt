/*
 * Wraps a Boolean collector so only false values reach it; true values are dropped without
 * suspending or calling downstream.
 */
package com.talnemex.smartphone.screens.main

import kotlinx.coroutines.flow.FlowCollector

class MainActivityFalseOnlyCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    // Passes on only false values
    override suspend fun emit(value: Boolean) {
        if (!value) {
                   collector.emit(value)
                }
    }
}
