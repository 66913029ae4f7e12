package com.talnemex.libmediaplayercommon.base.player.utils

import android.content.Context
import android.media.AudioManager
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libmediaplayercommon.R
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.roundToInt

/**
 * Helper for managing app volume and player volume
 * For some situations we have use case when we want to increase volume above 100%, also known as volume gain
 * So bool res flag `R.bool.volume_gain_enabled` defines is the corresponding feature enabled or not
 * Volume gain works only together with the corresponding player type
 * In `volume gain`-mode we have:
 * 1. Volume range [0..1] - only audio manager volume is changed
 * 2. Volume range [1..2] - in addition to audio manager adjusts player volume
 **/
class VolumeHelper(context: Context, private val setPlayerVolume: (Float) -> Unit) {

    companion object {
        private val VOLUME_GAIN_ENABLED by lazy {
            ApplicationBase.getInstance().resources.getBoolean(R.bool.volume_gain_enabled)
        }
    }

    private var currentVolume: Float = 0.0f

    private val audioManager: AudioManager? by lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }
    private var currentVolumeInt: Int = 0
    private var needSyncWithSystem: Boolean = true

    /**
     * Reads the system stream volume at construction, so the getter reports it before any change
     * is made.
     */
    init {
        syncWithSystem()
    }

    // Player type 9 is the one supporting volume gain
    private val adjustPlayerVolumeEnabled: Boolean
        get() = VOLUME_GAIN_ENABLED
            && PlayerUtils.getPlayerType() == 9

    private val maxVolume: Float
        get() = if (adjustPlayerVolumeEnabled) 2.0f else 1.0f

    private fun syncWithSystem() {
        if (needSyncWithSystem) {
            needSyncWithSystem = false
            val max = audioManagerMax
            val currentVolumeInt = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
            this.currentVolumeInt = currentVolumeInt
            // Stored as a fraction of the stream maximum, e.g. 7 of 15 gives about 0.47.
            currentVolume = currentVolumeInt.toFloat() / max
        }
    }

    /**
     * The next change re-reads the stream volume instead of trusting the cached values.
     */
    fun pendingSyncVolume() {
        needSyncWithSystem = true
    }

    private val volumeState = MutableStateFlow(currentVolume)

    fun observeVolume(): StateFlow<Float> = volumeState

    fun changeBy(diff: Float) {
        // The maximum is read once here, so syncing and updating in this call all use the same
        // scale.
        val audioManagerMax = audioManagerMax
        syncWithSystem()
        updateVolumeWithRelativeDiff(diff, audioManagerMax)
        updateAudioManagerVolume(audioManagerMax)
        updatePlayerVolumeIfNeeded()
        volumeState.value = currentVolume
    }

    fun changeByValue(diff: Int) {
        val audioManagerMax = audioManagerMax
        syncWithSystem()
        updateVolumeWithAbsoluteDiff(diff, audioManagerMax)
        updateAudioManagerVolume(audioManagerMax)
        updatePlayerVolumeIfNeeded()
        volumeState.value = currentVolume
    }

    var volume: Float
        get() = currentVolume
        set(value) {
            // Setting a value becomes a relative change, so it is clamped the same way as
            // changeBy.
            changeBy(value - currentVolume)
        }

    private fun updateVolumeWithRelativeDiff(diff: Float, max: Int) {
        // With gain on the limit is 2.0. With a stream maximum of 15, 1.5 gives 23 ticks, which is
        // more than the stream allows. The conversion rounds to the nearest tick.
        currentVolume = (currentVolume + diff).coerceIn(0.0f, maxVolume)
        currentVolumeInt = (currentVolume * max).roundToInt()
    }

    private fun updateVolumeWithAbsoluteDiff(diff: Int, max: Int) {
        // The step is in stream ticks. With gain on the upper bound is twice the maximum, e.g. 30
        // for 15.
        currentVolumeInt = (currentVolumeInt + diff).coerceIn(0, (maxVolume * max).toInt())
        currentVolume = currentVolumeInt.toFloat() / max
    }

    private fun updateAudioManagerVolume(max: Int) {
        // Audio manager UI ticks should be in range [0..max]
        val adjustedInt = currentVolumeInt.coerceIn(0, max)
        // The volume is written only when it differs from the stream. Without an AudioManager the
        // stream counts as 0.
        if (adjustedInt != (audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0)) {
            try {
                Log.d(this, "set volume to audio manager, volume=$adjustedInt")
                audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, adjustedInt, 0)
            } catch (e: SecurityException) {
                Log.e(this, e)
            }
        }
    }

    /**
     * Starts at 1.0, so volumes up to 1.0 never call setPlayerVolume until the volume has gone
     * above 1.0.
     */
    private var currentPlayerVolume = 1.0f

    private fun updatePlayerVolumeIfNeeded() {
        if (adjustPlayerVolumeEnabled) {
            // Player's range -> [1..2] - need to adjust
            // Otherwise default volume will be set if `volume < 1`
            // or floating point error may acquire if we will set volume = 1
            val volume = currentVolume.coerceAtLeast(1.0f)
            if (volume != currentPlayerVolume) {
                Log.d(this, "set volume to player, volume=$volume")
                setPlayerVolume.invoke(volume)
                currentPlayerVolume = volume
            }
        }
    }

    /**
     * Falls back to 1 so the divisions never divide by zero when there is no AudioManager.
     */
    private val audioManagerMax: Int
        get() = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 1
}
