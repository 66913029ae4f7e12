/*
 * Extends EventPlayerInterface with Chromecast control: init takes a ready callback and listeners,
 * setContent accepts null, and load starts a StreamItem at an Int position. observeState adds
 * connection-aware states beside the inherited status and progress flows.
 */
package com.talnemex.common.player.chromecast

import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.eventbasedplayer.EventPlayerInterface
import com.talnemex.eventbasedplayer.state.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerProgress
import kotlinx.coroutines.flow.Flow

interface ChromecastPlayerInterface : EventPlayerInterface {
    fun init(onReady: () -> Unit, listeners: List<IChromecastListener>)
    fun setContent(content: PlayableContent?)
    fun load(item: StreamItem, startPosition: Int)

    override fun observeStatus(): Flow<PlaybackStatus>
    fun observeState(): Flow<ChromecastPlayerState>
    override fun observeProgress(): Flow<PlayerProgress>

    fun isConnected(): Boolean
}
