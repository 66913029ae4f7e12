/*
 * Forwards each received EPG list downstream as a copy of the fixed channel details carrying that
 * list.
 */
package com.talnemex.common.content.channels

import kotlinx.coroutines.flow.FlowCollector

class ObserveChannelDetailsStateEpgCollector(
    private val collector: FlowCollector<ChannelDetailsItem>,
    private val details: ChannelDetailsItem
) : FlowCollector<List<ChannelEpgItem>> {
    override suspend fun emit(value: List<ChannelEpgItem>) {
        collector.emit(details.copy(epg = value))
    }
}
