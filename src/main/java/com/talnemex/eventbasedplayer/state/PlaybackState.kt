/*
 * Snapshot of player state at one moment; the two sizes and two flags are required, and the other
 * five fields may be null.
 */
package com.talnemex.eventbasedplayer.state

import com.talnemex.libmediaplayercommon.base.player.PlayerQOS

data class PlaybackState(
        val videoSize: Size,
        val surfaceSize: Size,
        val tracksInfo: TracksInfo?,
        val progress: PlayerProgress?,
        val paused: Boolean,
        val buffering: Boolean,
        val timedText: String?,
        val qos: PlayerQOS?,
        val skipChapter: Chapter?
)
