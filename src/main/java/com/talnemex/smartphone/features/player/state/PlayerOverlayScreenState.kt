/*
 * A single snapshot of the player overlay: screen status, navigation button mode, controller,
 * controls, related content and an optional scale state.
 */
package com.talnemex.smartphone.features.player.state

import com.talnemex.common.player.related.RelatedContentState
import com.talnemex.common.player.states.ContentWithAvailabilityState
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.common.player.states.PlayerScaleState

data class PlayerOverlayScreenState(
    val screenStatus: PlayerScreenStatus,
    val navigationButtonMode: NavigationButtonMode,
    val controllerState: PlayerControllerState,
    val controlsState: ControlsUiModeState,
    val relatedContentState: RelatedContentState,
    val scaleState: PlayerScaleState?
) {
    /**
     * Derived from the controller state on each read rather than stored, so it cannot drift from
     * it.
     */
    val contentWithAvailabilityState: ContentWithAvailabilityState
        get() = controllerState.contentWithAvailability
}
