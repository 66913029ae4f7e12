/*
 * Splits RemoteMediaClient callbacks into two lambdas: playback status changes call
 * updatePlayerStatus, and metadata changes call updateRemoteMediaInfo. All other callbacks keep
 * the base behaviour.
 */
package com.talnemex.smartphone.features.chromecast

import com.google.android.gms.cast.framework.media.RemoteMediaClient

class RemoteMediaClientStatusListener(
    private val updatePlayerStatus: () -> Unit,
    private val updateRemoteMediaInfo: () -> Unit
) : RemoteMediaClient.Callback() {

    override fun onStatusUpdated() {
        updatePlayerStatus()
    }

    override fun onMetadataUpdated() {
        updateRemoteMediaInfo()
    }
}
