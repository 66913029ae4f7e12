/*
 * Turns an EPG list flow into a channel details flow: collecting it collects upstream, and each
 * EPG list yields one details copy.
 */
package com.talnemex.common.content.channels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ObserveChannelDetailsStateEpgFlow(
    private val upstream: Flow<List<ChannelEpgItem>>,
    private val details: ChannelDetailsItem
) : Flow<ChannelDetailsItem> {
    override suspend fun collect(collector: FlowCollector<ChannelDetailsItem>) {
        upstream.collect(ObserveChannelDetailsStateEpgCollector(collector, details))
    }
}
