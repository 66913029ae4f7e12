package com.talnemex.common.content.channels

import kotlinx.coroutines.flow.FlowCollector

/**
 * Also accepts a Boolean? collector, since FlowCollector is contravariant.
 */
internal class FavouriteFlowCollector(private val downstream: FlowCollector<Boolean>) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        downstream.emit(value)
    }

}
