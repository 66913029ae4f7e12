/*
 * Allows or blocks the details screen's trailer playback according to the player overlay state,
 * and collects that state only while the lifecycle is at least at the given state.
 */
package com.talnemex.smartphone.screens.contentDetails

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.screens.player.MinimizableState
import com.talnemex.smartphone.screens.player.PlayerOverlayState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun VodContentDetailsFragment<*, *>.collectWhenResumed(
    flow: Flow<PlayerOverlayState>,
    lifecycleOwner: MvvmBaseFragment<*, *>,
    state: Lifecycle.State
) {
    // collectLatest drops handling of an older state when a newer one arrives, and
    // flowWithLifecycle stops collecting below the given state.
    flow.flowWithLifecycle(lifecycleOwner.lifecycle, state).collectLatest { playerState ->
        // The trailer may play only while the player overlay is hidden, or collapsed and paused.
        val allowPlayback = playerState.minimizableState is MinimizableState.Hidden ||
                playerState.minimizableState.let {
                    // For example, a Collapsed overlay that is still playing gives false, so the
                    // trailer stays blocked.
                    it is MinimizableState.Shown.Collapsed && playerState.isPaused
                }
        binding.vodTrailerView.allowPlayback(allowPlayback)
    }
}
