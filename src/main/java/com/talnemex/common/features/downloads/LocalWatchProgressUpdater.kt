/*
 * Records the playback position on each heartbeat and, when watching ends, passes the last
 * recorded position for this id to DownloadsManager.
 */
package com.talnemex.common.features.downloads

import com.talnemex.heartbeat.HeartbeatServiceBase

class LocalWatchProgressUpdater(
    private val downloadsManager: DownloadsManager,
    private val id: String
) : HeartbeatServiceBase(1_000) {
    override fun onStartWatchingStream() {
    }

    /**
     * Stays null until the first heartbeat, so a stream ending before one reports nothing.
     */
    private var position: Int? = null

    override fun onHeartBeat() {
        position = getPlaybackPositionMs()
    }

    override fun onResumeStream() {}

    override fun onPauseStream() {}

    override fun onEndWatchingStream() {
        position?.let { downloadsManager.handleWatchCompleted(id, it) }
    }
}
