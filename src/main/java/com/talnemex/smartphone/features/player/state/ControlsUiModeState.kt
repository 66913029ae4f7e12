/*
 * Sealed hierarchy for the player controls layer: hidden (with a lock flag and optional volume or
 * brightness values to show), a tutorial, or one of two states that carry an options list.
 */
package com.talnemex.smartphone.features.player.state

import com.talnemex.smartphone.features.player.items.PlayerOptionsListState

sealed class ControlsUiModeState {
    data class Hidden(
        val isLocked: Boolean,
        val showVolumeValue: Float?,
        val showBrightnessValue: Float?
    ) : ControlsUiModeState()

    sealed class Shown : ControlsUiModeState() {
        object Tutorial : Shown()

        sealed class WithOptions : Shown() {

            /**
             * Both subclasses carry this, so callers can read the list state without checking
             * which one they have.
             */
            abstract val optionsState: PlayerOptionsListState

            data class Options(
                override val optionsState: PlayerOptionsListState
            ) : WithOptions()

            data class Controls(
                val relatedExpanded: Boolean,
                override val optionsState: PlayerOptionsListState
            ) : WithOptions()
        }
    }
}
