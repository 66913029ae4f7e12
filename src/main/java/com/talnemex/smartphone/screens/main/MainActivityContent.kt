package com.talnemex.smartphone.screens.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.talnemex.smartphone.screens.player.compose.LocalActivity
import com.talnemex.smartphone.screens.player.navigation.PlayerScreensGraph
import kotlinx.coroutines.flow.Flow

/**
 * The player screens over the pages of MainActivity. Each overlay state they report becomes the
 * activity's overlayPlayerState and reaches the bottom navigation and the details-page watcher.
 */
@Composable
fun MainActivityContent(activity: MainActivity, bottomOffsetFlow: Flow<Int>) = CompositionLocalProvider(LocalActivity provides activity) {
    PlayerScreensGraph(
        helper = activity.pipHelper,
        router = activity.router,
        onBackPressedEvent = activity.onBackPressedEvent,
        minimizePlayerEvent = activity.minimizePlayerEvent,
        bottomOffsetFlow = bottomOffsetFlow,
        onPlayerOverlayStateChanged = { state ->
            activity.overlayPlayerState.value = state
            activity.bottomNavHolder.updateMinimizableState(state.minimizableState, state.isFullOverlay)
            activity.playerContentDestinationsWatcher.onPlayerOverlayStateChanged(state)
        }
    )
}
