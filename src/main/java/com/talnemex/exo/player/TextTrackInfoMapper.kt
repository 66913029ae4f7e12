/*
 * Maps a text format and its index to PlayerTrackInfo with type 3 and id 300 + index, so index 2
 * gives 302. Width, height and the long field are zero.
 */
package com.talnemex.exo.player

import com.google.android.exoplayer2.Format
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo

internal object TextTrackInfoMapper : (Int, Format) -> PlayerTrackInfo {
    override fun invoke(index: Int, format: Format): PlayerTrackInfo {
        // Text tracks use type 3 and ids starting at 300
        return PlayerTrackInfo(
            3,
            false,
            format.bitrate,
            format.label,
            format.language,
            0,
            0,
            0L,
            300 + index
        )
    }

}
