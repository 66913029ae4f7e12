/*
 * Chooses how video is scaled to its surface. In portrait the scale is always CENTER_INSIDE with
 * no next type. In landscape it uses the scale stored in a shared preference, and offers the next
 * one in the cycle only when the video and surface aspect ratios differ. updateSizes and
 * onOrientationChanged recompute the state, and switchToNextScale stores the offered type and
 * advances.
 */
package com.talnemex.common.player

import com.talnemex.common.player.states.PlayerScaleState
import com.talnemex.eventbasedplayer.state.PlayerScaleType
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.tools.preferences.StringPreference
import kotlin.math.absoluteValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class PlayerScaleController {

    companion object {
        /**
         * Kept in the companion, so every instance reads and writes the same stored scale name.
         */
        private val preference: StringPreference = StringPreference(
            "scale_type",
            PlayerScaleType.CENTER_INSIDE.name
        )

        /**
         * A stored name that matches no scale type falls back to CENTER_INSIDE.
         */
        fun getScaleFromPreference() = PlayerScaleType.values().find {
            it.name == preference.value
        } ?: PlayerScaleType.CENTER_INSIDE
    }

    private var isLandscape = false
    private val scaleTypeStateFlow: MutableStateFlow<PlayerScaleState> =
        MutableStateFlow(PlayerScaleState(PlayerScaleType.CENTER_INSIDE, null))
    private var videoSize: Size = Size(0, 0)
    private var surfaceSize: Size = Size(0, 0)

    fun observeCurrentScale(): Flow<PlayerScaleState> = scaleTypeStateFlow

    /**
     * The cycle runs CENTER_INSIDE, CENTER_CROP, FIT_XY and back, starting from the stored type.
     * Returns null when the ratios are too close for a change to show.
     */
    private fun getScaleToSwitch(): PlayerScaleType? {
        return if (isChangeableScale(videoSize, surfaceSize)) {
            when (getScaleFromPreference()) {
                PlayerScaleType.CENTER_INSIDE -> PlayerScaleType.CENTER_CROP
                PlayerScaleType.CENTER_CROP -> PlayerScaleType.FIT_XY
                PlayerScaleType.FIT_XY -> PlayerScaleType.CENTER_INSIDE
            }
        } else {
            null
        }
    }

    private fun isChangeableScale(videoSize: Size, surfaceSize: Size): Boolean {
        val videoRatio = videoSize.let { it.width.toFloat() / it.height.toFloat() }
        val surfaceRatio = surfaceSize.let { it.width.toFloat() / it.height.toFloat() }
        // The ratios must differ by more than 1% of the video ratio. A 1920x1080 video has a ratio
        // of 1.778 and a 1920x1200 surface 1.6; the gap of 0.178 exceeds 0.0178, so switching is
        // offered. A 1280x720 surface has the same ratio as the video, so switching is not
        // offered.
        return (videoRatio - surfaceRatio).absoluteValue > videoRatio * 0.01f
    }

    fun updateSizes(videoSize: Size, surfaceSize: Size) {
        this.videoSize = videoSize
        this.surfaceSize = surfaceSize
        updateScaleType()
    }

    fun switchToNextScale() {
        // Does nothing when no next type is offered. The preference is written first so
        // getScaleToSwitch computes the step after the new type: CENTER_INSIDE with next
        // CENTER_CROP becomes CENTER_CROP with next FIT_XY.
        scaleTypeStateFlow.value.nextScaleType?.let { scaleType ->
            preference.value = scaleType.name
            scaleTypeStateFlow.value =
                scaleTypeStateFlow.value.copy(currentScaleType = scaleType, nextScaleType = getScaleToSwitch())
        }
    }

    fun onOrientationChanged(isLandscape: Boolean) {
        this.isLandscape = isLandscape
        updateScaleType()
    }

    private fun updateScaleType() {
        val newState = if (!isLandscape) {
            PlayerScaleState(PlayerScaleType.CENTER_INSIDE, null)
        } else {
            PlayerScaleState(
                currentScaleType = getScaleFromPreference(),
                nextScaleType = getScaleToSwitch(),
            )
        }
        scaleTypeStateFlow.value = newState
    }

}
