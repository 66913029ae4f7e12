/*
 * Suspends until the observed lifecycle state reads RESUMED, then asks the view model to play and
 * the helper to enter picture-in-picture if needed.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.Lifecycle

import com.talnemex.smartphone.features.player.pip.PipHelper

import kotlinx.coroutines.flow.first

internal suspend fun requestOverlayPermission(
    viewModel: FullScreenPlayerViewModel,
    helper: PipHelper,
    lifecycleState: MutableState<Lifecycle.State>
) {
    // Wait until the screen is resumed before starting playback
    snapshotFlow { lifecycleState.value == Lifecycle.State.RESUMED }
        .first { it }
    viewModel.playIfReady()
    // Runs after playIfReady, so playback is requested before any picture-in-picture switch.
    helper.enterPictureInPictureModeIfNeed()
}
