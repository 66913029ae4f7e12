/*
 * Receives each ad player state, logs its class together with the current Chromecast state under
 * the given scope, then passes it to PlayerController.
 */
package com.talnemex.common.player

import com.talnemex.common.features.advertisement.AdPlayerState
import com.talnemex.utils.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class AdPlayerStateCollector(private val scope: CoroutineScope): FlowCollector<AdPlayerState> {
    override suspend fun emit(value: AdPlayerState) {
        Log.d(scope, "observeState() adState = ${value::class.java.name} chromecastState=${PlayerController.chromecastState}")
        PlayerController.onAdStateChanged(value)
    }
}
