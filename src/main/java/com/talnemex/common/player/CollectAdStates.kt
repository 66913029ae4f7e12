/*
 * Derives ad states from the Chromecast state. While the cast device is not in playback, ad states
 * come from the ad observer once content is ready to watch. During cast playback, ads report idle.
 */
package com.talnemex.common.player

import com.talnemex.common.features.advertisement.AdPlayerState
import com.talnemex.common.player.chromecast.ChromecastPlayerState
import com.talnemex.kotlin.extensions.rx.toFlow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.transformLatest

internal suspend fun PlayerController.collectAdStates(scope: CoroutineScope) {
    ChromecastWrapper
        .observeState()
        .distinctUntilChanged()
        .transformLatest { state ->
            if (state !is ChromecastPlayerState.Connected.Playback) {
                // transformLatest cancels this inner collection when a new distinct Chromecast
                // state arrives.
                emitAll(
                    isReadyToWatchFlow
                        .filter { it }
                        .transformLatest {
                            emitAll(observeAdState.interact().toFlow())
                        }
                )
            } else {
                // A null position keeps the previous lastPlaybackPosition. Otherwise the position
                // is truncated to Int.
                getPlaybackPosition(state.playbackState.progress)?.let {
                    lastPlaybackPosition = it.toInt()
                }
                emit(AdPlayerState.Idle(true))
            }
        }
        .collect(AdPlayerStateCollector(scope))
}
