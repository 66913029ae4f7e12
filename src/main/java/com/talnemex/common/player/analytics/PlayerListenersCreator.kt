/*
 * Assembles the standard listener set for one playback. The set holds analytics listeners, an
 * optional single heartbeat and one listener per configured multiple heartbeat. Last comes a
 * listener that sends a watch-progress change when the player is released. Every part except the
 * release listener depends on the stream.
 */
package com.talnemex.common.player.analytics

import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.content.watchprogress.WatchProgressChangedEvent
import com.talnemex.heartbeat.HeartbeatService
import com.talnemex.heartbeat.MultipleHeartbeatService
import com.talnemex.libmediaplayercommon.base.player.AnalyticsContentDetails
import com.talnemex.libmediaplayercommon.base.states.AbstractMediaPlayerEventsListener
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener

object PlayerListenersCreator {

    fun createListeners(
        stream: StreamItem,
        content: PlayableContent,
        contentDetails: AnalyticsContentDetails?
    ): List<IMediaPlayerEventsListener> = buildList {
        // content is non-null in this method, so analytics listeners are always requested. orEmpty
        // only covers the nullable return type of createAnalytics.
        addAll(createAnalytics(stream, content, contentDetails).orEmpty())
        // Added only when the stream has heartbeat settings and createIfValid returns a listener.
        createHeartbeatService(stream)?.let {
            add(it)
        }
        // Adds one listener per configured item, in list order. A null list adds nothing.
        createMultipleHeartbeatServices(stream)?.forEach {
            add(it)
        }
        add(createWatchCompleteListener())
    }

    /**
     * Overrides only onRelease and leaves every other event to AbstractMediaPlayerEventsListener.
     */
    private fun createWatchCompleteListener() = object: AbstractMediaPlayerEventsListener(){
        override fun onRelease() {
            WatchProgressChangedEvent.send()
        }
    }

    private fun createAnalytics(stream: StreamItem, content: PlayableContent?, contentDetails: AnalyticsContentDetails?) = content?.let {
        PlayerAnalyticsCreator.createPlayerEventsListener(stream, it, contentDetails)
    }

    private fun createHeartbeatService(stream: StreamItem): IMediaPlayerEventsListener? {
        return stream.heartbeat?.let { heartbeat ->
            HeartbeatService.createIfValid(heartbeat.url, heartbeat.intervalMs)
        }
    }

    private fun createMultipleHeartbeatServices(stream: StreamItem): List<IMediaPlayerEventsListener>? {
        // All services get the same stream.hasDrm flag. A null list returns null and an empty list
        // returns an empty list.
        return stream.multipleHeartbeats?.map { heartbeatInfoItem ->
            MultipleHeartbeatService.create(
                name = heartbeatInfoItem.name,
                hasDrm = stream.hasDrm,
                intervalMs = heartbeatInfoItem.intervalMs,
                startUrl = heartbeatInfoItem.onStartUrl,
                heartbeatUrl = heartbeatInfoItem.onHeartbeatUrl,
                pauseUrl = heartbeatInfoItem.onPauseUrl,
                resumeUrl = heartbeatInfoItem.onResumeUrl,
                rewindUrl = heartbeatInfoItem.onRewindUrl,
                stopUrl = heartbeatInfoItem.onStopUrl
            )
        }
    }
}
