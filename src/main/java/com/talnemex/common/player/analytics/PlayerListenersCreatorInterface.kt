/*
 * Contract for listener builders. One method takes the stream, the content and an optional status
 * for local playback; the other takes no input and serves Chromecast sessions.
 */
package com.talnemex.common.player.analytics

import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.player.chromecast.IChromecastListener
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener

interface PlayerListenersCreatorInterface {
    /**
     * status may be null when the content is not ready, so implementations must handle that case.
     */
    fun createCoroutinePlayerListeners(
        stream: StreamItem,
        content: PlayableContent,
        status: PlayerContentStatus?
    ): List<IMediaPlayerEventsListener>

    fun createChromecastPlayerListeners(): List<IChromecastListener>
}
