/*
 * Lists the audio and video track groups of each renderer, keyed by renderer type.
 */
package com.talnemex.exo.player

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.MappingTrackSelector

internal fun MappingTrackSelector.MappedTrackInfo.toList(): List<Pair<Int, List<TrackGroup>>> {
    return (0 until rendererCount).mapNotNull { index ->
        val trackGroups = getTrackGroups(index)
        val rendererType = getRendererType(index)
        // Renderers with no groups or of other types are dropped, so a list index need not match
        // the renderer index.
        if (trackGroups.length != 0 && (rendererType == C.TRACK_TYPE_AUDIO || rendererType == C.TRACK_TYPE_VIDEO)) {
            rendererType to (0 until trackGroups.length).map { trackGroups[it] }
        } else null
    }
}
