/*
 * Collector that calls the callback on each emission; values must be Boolean, or
 * ClassCastException is thrown, and are otherwise ignored.
 */
package com.talnemex.smartphone.screens.auth.signup

import kotlinx.coroutines.flow.FlowCollector

internal class CollectWhenResumedFlagCollector(
    private val onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        value as Boolean
        onLoadingOrAvailabilityOrLoginOrPasswordChanged.invoke()
    }
}
