/*
 * Forwards non-null lists as they are and replaces null with an empty list, so the wrapped
 * collector only receives non-null values.
 */
package com.talnemex.common.content.blocks

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps null to an empty list
 */
internal class NullToEmptyListCollector(
    private val collector: FlowCollector<List<Any>>,
) : FlowCollector<List<Any>?> {
    override suspend fun emit(value: List<Any>?) {
        collector.emit(value ?: emptyList())
    }
}
