/*
 * Forwards each favourite status value, null included, unchanged to the wrapped downstream
 * collector.
 */
package com.talnemex.common.content.channels

import kotlinx.coroutines.flow.FlowCollector

internal class FavouriteFlowCollector(private val downstream: FlowCollector<Boolean?>) :
    FlowCollector<Boolean?> {
    override suspend fun emit(value: Boolean?) {
        downstream.emit(value)
    }

}
