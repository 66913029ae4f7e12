/*
 * Builds a playable StreamItem, taking online content from the stream repository and offline
 * content from the downloads manager. For anything except trailers, the resume offset is then
 * replaced by the position from the seek cache.
 */
package com.talnemex.common.content.stream.cases

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.libmediaplayercommon.base.player.PlayerSeekPositionCache

object GetStreamForPlayableContent {
    suspend operator fun invoke(
        content: PlayableContent,
        canChromecast: Boolean = false,
        forcePrepare: Boolean = false
    ): StreamItem {
        val streamItem = if (!content.isOffline) {
            RepoSet.stream.getStream(content, isChromecast = canChromecast, isPreview = false, forceUpdate = forcePrepare)
        } else {
            // Throws NullPointerException if the content is marked offline but the downloads
            // manager returns no stream for its id.
            UseCaseSet.downloadsManager.getStreamIfDownloaded(content.id)!!
        }

        return if (!content.identity.isTrailer()) {
            // The stream's own offset is passed to the cache lookup along with the content id.
            val cachedPositionMs = PlayerSeekPositionCache.getSeekPositionMs(content.id, streamItem.lastVideoOffsetMs)
            streamItem.copy(lastVideoOffsetMs = cachedPositionMs)
        } else {
            streamItem
        }
    }
}
