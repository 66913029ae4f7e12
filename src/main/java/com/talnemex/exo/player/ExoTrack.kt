/*
 * Pairs a player track description with its ExoPlayer TrackGroup and an index value.
 */
package com.talnemex.exo.player

import com.google.android.exoplayer2.source.TrackGroup
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo

data class ExoTrack(
    val trackInfo: PlayerTrackInfo,
    val trackGroup: TrackGroup,
    val index: Int
)
