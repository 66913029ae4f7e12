package com.talnemex.exo.player

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.TracksInfo

private object TextTrackGroupFilter : (TracksInfo.TrackGroupInfo) -> Boolean {
    override fun invoke(trackGroupInfo: TracksInfo.TrackGroupInfo): Boolean {
        // Keeps only text groups that ExoPlayer reports as supported.
        return trackGroupInfo.trackType == C.TRACK_TYPE_TEXT && trackGroupInfo.isSupported
    }
}
