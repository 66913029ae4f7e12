package com.talnemex.smartphone.screens.contentDetails

import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.vod.VodContentState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the playable content of each state, skipping states that have none.
 */
class PlayableContentFlow(private val source: Flow<VodContentState>) :
    Flow<PlayableContent> {
    override suspend fun collect(collector: FlowCollector<PlayableContent>) {
        // Each collect call collects source anew, and values keep their source order.
        source.collect(PlayableContentCollector<VodContentState>(collector))
    }
}
