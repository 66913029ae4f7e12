/*
 * Renders the player composable inside the overlay and passes it the current motion progress. It
 * maps the player's collapse and expand callbacks to animations of the shared swipeable state.
 * Close asks the router to show no overlay. The class keeps no state of its own, and every action
 * goes through the injected scope, swipeable state or router.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.material.SwipeableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.talnemex.smartphone.features.player.pip.PipHelper
import com.talnemex.smartphone.features.player.state.PlayerOverlayScreenState
import com.talnemex.smartphone.screens.main.Router
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows the player inside the overlay, wiring collapse, expand and close actions.
 */
internal class PlayerOverlayContent(
    private val scope: CoroutineScope,
    private val viewModel: FullScreenPlayerViewModel,
    private val pipHelper: PipHelper,
    private val playerOverlayScreenState: PlayerOverlayScreenState,
    private val isAudio: Boolean,
    private val motionProgress: State<Float>,
    private val swipeableState: SwipeableState<PlayerSwipeableState>,
    private val router: Router,
) {
    @Composable
    @Suppress("ComposableNaming")
    operator fun invoke() {
        // motionProgress.value is read during composition, so Player recomposes as the swipe
        // progress changes.
        Player(
            scope,
            viewModel,
            pipHelper,
            motionProgress.value,
            playerOverlayScreenState,
            isAudio,
            collapse = {
                scope.launch {
                    // animateTo is a suspend call, so launching it keeps the callback non-blocking
                    // and ties the animation to the scope's lifetime.
                    swipeableState.animateTo(PlayerSwipeableState.COLLAPSED)
                }
            },
            expand = {
                scope.launch {
                    swipeableState.animateTo(PlayerSwipeableState.EXPANDED)
                }
            },
            close = {
                router.showPlayerOverlay(null)
            },
        )
    }


}
