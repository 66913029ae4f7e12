/*
 * Keeps the player's current scale type and the type that a switch would move to, and publishes
 * both as one state flow. Size and orientation updates rebuild this state: outside landscape it is
 * fixed to CENTER_INSIDE with no next type, and in landscape it uses the saved preference.
 * Switching saves the next type first, so the following next type is worked out from the new saved
 * value.
 */
package com.talnemex.coroutineplayer.scale

import com.talnemex.eventbasedplayer.state.PlayerScaleType
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.tools.preferences.StringPreference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.math.abs

class PlayerScaleController {

    companion object {
        private val preference = StringPreference("scale_type", PlayerScaleType.CENTER_INSIDE.name)

        val scaleFromPreference: PlayerScaleType
            get() {
                // An unknown or stale stored name falls back to CENTER_INSIDE.
                return PlayerScaleType.values().find { it.name == preference.value }
                    ?: PlayerScaleType.CENTER_INSIDE
            }
    }

    private var isLandscape = false
    private val scaleTypeStateFlow = MutableStateFlow(
        PlayerScaleState(
            PlayerScaleType.CENTER_INSIDE,
            null
        )
    )
    private var videoSize = Size(0, 0)
    private var surfaceSize = Size(0, 0)

    fun observeCurrentScale(): Flow<PlayerScaleState> = scaleTypeStateFlow

    private fun getScaleToSwitch(): PlayerScaleType? {
        val scale = if (isChangeableScale(videoSize, surfaceSize)) {
            scaleFromPreference
        } else null

        // The types cycle CENTER_INSIDE, CENTER_CROP, FIT_XY, then back to CENTER_INSIDE. The
        // result is null when the video and surface shapes are nearly equal, which turns switching
        // off.
        return when (scale) {
            PlayerScaleType.CENTER_INSIDE -> PlayerScaleType.CENTER_CROP
            PlayerScaleType.CENTER_CROP -> PlayerScaleType.FIT_XY
            PlayerScaleType.FIT_XY -> PlayerScaleType.CENTER_INSIDE
            null -> null
        }
    }

    // Switching makes sense only when the aspect ratios differ by more than 1%
    private fun isChangeableScale(videoSize: Size, surfaceSize: Size): Boolean {
        val videoAspectRatio = videoSize.width.toFloat() / videoSize.height
        val surfaceAspectRatio = surfaceSize.width.toFloat() / surfaceSize.height
        // For example, video 1920x1080 gives 1.778 and surface 2400x1080 gives 2.222; the gap of
        // 0.444 exceeds 0.0178, so switching is allowed. With the initial 0x0 sizes both ratios
        // are NaN, the comparison is false, and there is no next type until real sizes arrive.
        return abs(videoAspectRatio - surfaceAspectRatio) > videoAspectRatio * 0.01f
    }

    fun updateSizes(videoSize: Size, surfaceSize: Size) {
        this.videoSize = videoSize
        this.surfaceSize = surfaceSize
        updateScaleType()
    }

    fun switchToNextScale() {
        // nextScaleType is null outside landscape, so this does nothing there.
        scaleTypeStateFlow.value.nextScaleType?.let {
            preference.value = it.name
            scaleTypeStateFlow.value = scaleTypeStateFlow.value.copy(it, getScaleToSwitch())
        }
    }

    fun onOrientationChanged(isLandscape: Boolean) {
        this.isLandscape = isLandscape
        updateScaleType()
    }

    private fun updateScaleType() {
        scaleTypeStateFlow.value = if (isLandscape.not()) {
            PlayerScaleState(
                PlayerScaleType.CENTER_INSIDE,
                null
            )
        } else {
            PlayerScaleState(scaleFromPreference, getScaleToSwitch())
        }
    }
}
