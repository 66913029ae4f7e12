/*
 * Selects the language of a track info, passing null through when none is set.
 */
package com.talnemex.exo.player

import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo

internal object TextTrackLanguage : (PlayerTrackInfo) -> String? {
    override fun invoke(trackInfo: PlayerTrackInfo): String? {
        return trackInfo.language
    }
}
