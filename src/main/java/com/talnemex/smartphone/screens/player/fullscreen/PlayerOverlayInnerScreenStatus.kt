/*
 * Maps the player's minimizable state and picture-in-picture flag to a single screen status, and
 * picture-in-picture outranks every minimizable state.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.runtime.State

import com.talnemex.smartphone.features.player.state.PlayerScreenStatus
import com.talnemex.smartphone.screens.player.MinimizableState

import kotlin.jvm.functions.Function0

/**
 * The minimizable state is fixed at construction, and only the PiP flag is read live.
 */
internal class PlayerOverlayInnerScreenStatus(
    private val playerMinimizableState: MinimizableState,
    private val isInPipDelegate: State<Boolean>
) : Function0<PlayerScreenStatus> {
    override fun invoke(): PlayerScreenStatus {
        // The PiP flag is checked first, so for example a collapsed player in PiP still reports
        // PIP.
        return if (isInPipDelegate.value) {
            PlayerScreenStatus.PIP
        } else {
            // With no else branch, this when must cover every case, so a new state type needs its
            // own branch here.
            val screenStatus = when (playerMinimizableState) {
                is MinimizableState.Shown.Transition -> PlayerScreenStatus.DRAGGED
                is MinimizableState.Shown.Expanded -> PlayerScreenStatus.EXPANDED
                is MinimizableState.Shown.Collapsed -> PlayerScreenStatus.COLLAPSED
                is MinimizableState.Hidden -> PlayerScreenStatus.HIDDEN
            }
            screenStatus
        }
    }
}
