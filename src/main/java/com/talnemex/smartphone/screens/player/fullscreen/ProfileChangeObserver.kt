package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.common.api.UserInfo
import kotlinx.coroutines.flow.collectLatest

/** Observes user profile changes and stops playback when they occur. */
internal class ProfileChangeObserver(
    private val model: FullScreenPlayerViewModel
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        // Suspends until the event flow ends, and each profile change event stops the player.
        UserInfo.profileChangedEvent.collectLatest(PlayerStopAction(model))
    }
}
