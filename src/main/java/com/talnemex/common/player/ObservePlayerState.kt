package com.talnemex.common.player

/**
 * Player status watching, observes [PlayerController.coroutinePlayer]
 */
@Suppress("UNUSED")
private suspend fun observePlayerState() {
    // No filtering here: every emitted player state reaches PlayerController.
    PlayerController.coroutinePlayer.observeState().collect(PlayerStateCollector)
}
