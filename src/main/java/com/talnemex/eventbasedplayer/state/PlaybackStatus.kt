/*
 * Closed set of player states; only ERROR carries data, an integer error code.
 */
package com.talnemex.eventbasedplayer.state

sealed class PlaybackStatus {
    object IDLE : PlaybackStatus()
    object PLAYING : PlaybackStatus()
    object PAUSED : PlaybackStatus()
    object LOADING : PlaybackStatus()
    data class ERROR(val errorCode: Int) : PlaybackStatus()
}
