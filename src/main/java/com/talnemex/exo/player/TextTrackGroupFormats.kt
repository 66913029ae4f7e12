/*
 * Lists every format of the group's media track group in index order, and returns an empty list
 * for a group of length zero.
 */
package com.talnemex.exo.player

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Tracks

internal object TextTrackGroupFormats : (Tracks.Group) -> List<Format> {
    override fun invoke(trackGroupInfo: Tracks.Group): List<Format> {
        return (0 until trackGroupInfo.mediaTrackGroup.length).map { trackGroupInfo.mediaTrackGroup.getFormat(it) }
    }
}
