/*
 * Wraps download operations by logging each call and forwarding it to ExoDownloadService.
 * Instances hold no fields of their own, so all instances drive the same shared service, and any
 * state the downloads depend on lives there.
 */
package com.talnemex.common.features.downloads

import android.app.PendingIntent
import android.util.Log
import com.talnemex.exo.player.ExoDownloadService
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo
import com.talnemex.libtvmediaplayer.MediaStorageUtils

@Suppress("unused")
class TalneMexMediaStorageManager {
    fun setDataSourceAndPrepareAsync(url: String,
                                     id: String,
                                     title: String,
                                     intent: PendingIntent,
                                     extra: String?) {
        Log.i("", "[srg] setDataSourceAndPrepareAsync $id $title $url")
        ExoDownloadService.setDataSourceAndPrepareAsync(url, id, title, intent, extra)
    }


    /**
     * The storage argument is only logged; the service receives just the track.
     */
    fun startDownload(storage: String, track: PlayerTrackInfo) {
        Log.i("", "[srg] startDownload $storage $track")

        ExoDownloadService.startDownload(track)
    }

    fun removeDownload(id: String){

        Log.i("", "[srg] removeDownload $id")

        ExoDownloadService.removeDownload(id)
    }

    fun stopDownload() {
        Log.i("", "[srg] stopDownload")

        ExoDownloadService.stopDownload()
    }

    /**
     * Forwarded to the shared service, so it affects every instance, not only this one.
     */
    fun release() {
        Log.i("", "[srg] release")

        ExoDownloadService.release()
    }

    fun getTracks(): Array<PlayerTrackInfo> {
        return ExoDownloadService.getTracks()
    }

    /**
     * Treats a download as in progress whenever the service's downloadId is non-null; nothing here
     * tracks that state.
     */
    fun isDownloading() = ExoDownloadService.downloadId != null

    fun setDownloadListener(downloadListener: MediaStorageUtils.DownloadListener) {
        ExoDownloadService.setDownloadListener(downloadListener)
    }
}
