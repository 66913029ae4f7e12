/*
 * Function object that, on each call, returns the player made by
 * MediaPlayerCreationHelper.createMediaPlayer.
 */
package com.talnemex.common.player

import com.talnemex.libmediaplayercommon.MediaPlayerCreationHelper
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer

internal object MediaPlayerFactory : () -> TalneMexMediaPlayer {
    override fun invoke(): TalneMexMediaPlayer = MediaPlayerCreationHelper.createMediaPlayer()
}
