package com.talnemex.exo.player

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.TracksInfo

private object TextTrackGroupFormats : (TracksInfo.TrackGroupInfo) -> List<Format> {
    override fun invoke(trackGroupInfo: TracksInfo.TrackGroupInfo): List<Format> {
        // One format per track, in group order; an empty group gives an empty list.
        return (0 until trackGroupInfo.trackGroup.length).map { trackGroupInfo.trackGroup.getFormat(it) }
    }
}
