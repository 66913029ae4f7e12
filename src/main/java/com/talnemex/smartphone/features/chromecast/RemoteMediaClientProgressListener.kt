/*
 * Passes RemoteMediaClient progress updates straight to a lambda as position and duration, both in
 * milliseconds; how often they arrive depends on where the listener is registered.
 */
package com.talnemex.smartphone.features.chromecast

import com.google.android.gms.cast.framework.media.RemoteMediaClient

class RemoteMediaClientProgressListener(
    private val updateProgress: (progress: Long, duration: Long) -> Unit
) : RemoteMediaClient.ProgressListener {

    override fun onProgressUpdated(progressMs: Long, durationMs: Long) {
        updateProgress(progressMs, durationMs)
    }
}
