/*
 * Accepts a track only if it is video and no wider than maxWidth; 1280 passes at 1280.
 */
package com.talnemex.common.features.downloads

import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo

import kotlin.collections.IndexedValue

internal fun IndexedValue<PlayerTrackInfo>.isPreferredTrack(preferredQuality: DownloadQuality): Boolean =
    value.isVideoTrack() && value.width <= preferredQuality.maxWidth
