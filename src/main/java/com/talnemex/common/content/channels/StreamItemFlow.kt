/*
 * Supplies the stream item source, which emits a single null and then returns.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.content.stream.StreamItem

import kotlinx.coroutines.flow.FlowCollector

internal class StreamItemFlow {
    suspend operator fun invoke(collector: FlowCollector<StreamItem?>) {
        collector.emit(null)
    }

}
