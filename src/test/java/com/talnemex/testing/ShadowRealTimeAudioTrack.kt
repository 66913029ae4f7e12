package com.talnemex.testing

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * Robolectric's audio track plays every written frame at once, so a player reaches the end of its
 * media as soon as it is written; a device's track plays at the sample rate while it plays.
 */
@Implements(AudioTrack::class)
class ShadowRealTimeAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var playedMs = 0L
    private var playingSince: Long? = null

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        val ms = playedMs + (playingSince?.let { SystemClock.elapsedRealtime() - it } ?: 0)
        return minOf(super.getPlaybackHeadPosition().toLong(), ms * track.sampleRate / 1000).toInt()
    }

    @Implementation
    override fun play() {
        super.play()
        if (playingSince == null) playingSince = SystemClock.elapsedRealtime()
    }

    @Implementation
    protected fun native_pause() {
        playingSince?.let { playedMs += SystemClock.elapsedRealtime() - it }
        playingSince = null
    }

    @Implementation
    override fun flush() {
        super.flush()
        playedMs = 0
        if (playingSince != null) playingSince = SystemClock.elapsedRealtime()
    }
}
