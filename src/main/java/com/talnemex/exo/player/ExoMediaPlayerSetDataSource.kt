/*
 * Loads a downloaded stream into the player. The source id is looked up in ExoDownloadManager, and
 * the stored download request is rebuilt as a MediaItem with the same id, uri, cache key, MIME
 * type and stream keys. The item is added to the player, and only then is the player prepared.
 * When no download exists for the id, nothing is added and the error listener, if set, gets code
 * -1004 with extra 0.
 */
package com.talnemex.exo.player

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.talnemex.libmediaplayercommon.base.player.StreamSource
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

internal suspend fun ExoMediaPlayer.setDataSourceExo(source: StreamSource, player: ExoPlayer) {
    val download = ExoDownloadManager.getDownload(source.id)
    if(LogTv.hasActiveLoggers()){
        LogTv.i(Log.createTag(), "[np][exo] setDataSource id: ${source.id}, download: $download")
    }
    if (download != null) {
        val request = download.request
        if(LogTv.hasActiveLoggers()){
            LogTv.i(Log.createTag(), "[np][exo] streamKeys: ${request.streamKeys.size}, uri: ${request.uri}")
        }
        player.addMediaItem(
            with(MediaItem.Builder()) {
                setMediaId(request.id)
                setUri(request.uri)
                setCustomCacheKey(request.customCacheKey)
                setMimeType(request.mimeType)
                // Stream keys from the download request limit which streams of the manifest are
                // used.
                setStreamKeys(request.streamKeys)
                // A Widevine DRM configuration is attached only when the request carries an
                // offline key set id, so the stored license is used.
                request.keySetId?.let {
                    setDrmConfiguration(
                        MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                            .setKeySetId(it)
                            .build()
                    )
                }
                build()
            }
        )
        prepareExo()
    } else {
        // No offline download for this source
        errorListener?.onError(this@setDataSourceExo, -1004, 0)
    }
}
