/*
 * Wraps an upstream Boolean flow so collectors receive only true values, through
 * OnPostCreateSignInFilterCollector on each collection.
 */
package com.talnemex.smartphone.screens.main

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OnPostCreateSignInFilterFlow(
    private val upstream: Flow<Boolean>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(OnPostCreateSignInFilterCollector(collector))
    }

}
