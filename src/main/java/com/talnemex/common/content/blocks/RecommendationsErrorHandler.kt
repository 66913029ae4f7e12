/*
 * Logs a failure and then emits a single null to the same collector.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.CardsBlockItem
import com.talnemex.utils.Log

import kotlin.Unit

import kotlinx.coroutines.flow.FlowCollector

internal class RecommendationsErrorHandler :
    suspend (FlowCollector<CardsBlockItem?>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<CardsBlockItem?>, error: Throwable) {
        Log.e(collector, error)
        // Emitting null hands the collector a value for this block despite the error.
        collector.emit(null)
    }
}
