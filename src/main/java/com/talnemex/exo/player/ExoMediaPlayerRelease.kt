/*
 * Releases an ExoPlayer used by ExoMediaPlayer. It first removes this media player's listener and
 * the event logger from the player, then calls release.
 */
package com.talnemex.exo.player

import com.google.android.exoplayer2.ExoPlayer
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

internal suspend fun ExoMediaPlayer.releaseExoPlayer(player: ExoPlayer) {
    if(LogTv.hasActiveLoggers()){
        LogTv.d(Log.createTag(), "[np][exo] release")
    }
    player.removeListener(this@releaseExoPlayer)
    player.removeAnalyticsListener(eventLogger)
    player.release()
}
