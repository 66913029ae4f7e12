/*
 * Predicate that accepts only text track groups that ExoPlayer reports as supported.
 */
package com.talnemex.exo.player

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Tracks

internal object TextTrackGroupFilter : (Tracks.Group) -> Boolean {
    override fun invoke(trackGroupInfo: Tracks.Group): Boolean {
        return trackGroupInfo.type == C.TRACK_TYPE_TEXT && trackGroupInfo.isSupported
    }
}
