/*
 * Tracks how long playback actually ran and, on release, reports watched seconds, buffering,
 * player type, Wi-Fi use and user stop to UserVoteHelper. onStart stamps the wall clock, and
 * onPause and onRelease add the elapsed span to a running millisecond total. A zero start stamp
 * means "not playing". updateBuffering may be called mid-play, and it counts the span still in
 * progress. The Wi-Fi flag is set on prepare and can afterwards only be cleared.
 */
package com.norvolin.tv.vote

import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.libmediaplayercommon.base.states.AbstractMediaPlayerEventsListener
import com.talnemex.utils.LogTv
import java.util.concurrent.TimeUnit

open class PlayerWatchListener : AbstractMediaPlayerEventsListener() {

    private var mPlayingTimeMs = 0L
    private var mLastStartTime: Long = 0
    private var mBufferingTimeSec = 0
    private var mStableWifiConnectionUsed = false
    private var mStoppedByUser = false

    fun setStableWifiConnectionUsed(stableWifiConnectionUsed: Boolean) {
        // ANDing with the current value means a later true never restores a flag already cleared.
        mStableWifiConnectionUsed = stableWifiConnectionUsed and mStableWifiConnectionUsed
    }

    override fun onPrepared() {
        // Each prepare resets the flag from the connection state at that moment.
        mStableWifiConnectionUsed = ConnectionManager.status === ConnectionStatus.CONNECTED_WIFI
    }

    override fun onStart() {
        mLastStartTime = System.currentTimeMillis()
    }

    override fun onPause() {
        updatePlayingTime()
    }

    override fun onRelease() {
        updatePlayingTime()

        val playingTimeSec = TimeUnit.MILLISECONDS.toSeconds(mPlayingTimeMs)
        LogTv.d(this, "onRelease: mBufferingTimeSec: $mBufferingTimeSec , playingTimeSec: $playingTimeSec, WatchSeconds: ${playingTimeSec  - mBufferingTimeSec}")
        UserVoteHelper.getInstance().onWatchComplete(
                PlayerWatchInfo().apply {
                    // Watched time is playing time minus the buffering estimate. For example, 1800
                    // s played with 60 s of buffering gives 1740.
                    setWatchSeconds(playingTimeSec - mBufferingTimeSec)
                    setBufferingSeconds(mBufferingTimeSec.toLong())
                    setPlayerType(PlayerUtils.getPlayerType())
                    setStableWifiConnectionUsed(mStableWifiConnectionUsed)
                    setStoppedByUser(mStoppedByUser)
                }
        )
    }

    private fun updatePlayingTime() {
        // Clearing the stamp after use stops a repeated pause, or a pause then a release, from
        // adding the same span twice.
        if (mLastStartTime != 0L) {
            mPlayingTimeMs += System.currentTimeMillis() - mLastStartTime
            mLastStartTime = 0
            LogTv.d(this, "updatePlayingTime: mPlayingTimeS: ${TimeUnit.MILLISECONDS.toSeconds(mPlayingTimeMs)}")
        }
    }

    // Scales the per-hour buffering rate to the time played so far.
    fun updateBuffering(bufferingTimeSecPerHour: Int) {
        // The product stays Long because mPlayingTimeMs is Long. For example, 120 s/hour after 30
        // minutes played is 120 * 1800000 / 3600000 = 60 s.
        val bufferingTimeSec = bufferingTimeSecPerHour * (mPlayingTimeMs + if (mLastStartTime != 0L) System.currentTimeMillis() - mLastStartTime else 0L) / 3600000
        LogTv.d(this, "updateBuffering - bufferingTimeSecPerHour: $bufferingTimeSecPerHour, bufferingTimeSec: $bufferingTimeSec")
        // The estimate replaces the earlier value rather than adding to it.
        mBufferingTimeSec = bufferingTimeSec.toInt()
    }

    fun handleStoppedByUser() {
        // Nothing resets this flag, so it stays set until release reports it.
        mStoppedByUser = true
    }
}
