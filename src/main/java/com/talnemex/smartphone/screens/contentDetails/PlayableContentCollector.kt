/*
 * Adapts a playable-content collector to accept VOD content states, forwarding each state's
 * playable content.
 */
package com.talnemex.smartphone.screens.contentDetails

import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.vod.VodContentState
import kotlinx.coroutines.flow.FlowCollector

class PlayableContentCollector<T>(private val collector: FlowCollector<PlayableContent>) :
    FlowCollector<VodContentState> {
    override suspend fun emit(value: VodContentState) {
        // States without playable info or content are dropped silently.
        val transformed = value.playableInfo?.content ?: return
        return collector.emit(transformed)
    }
}
