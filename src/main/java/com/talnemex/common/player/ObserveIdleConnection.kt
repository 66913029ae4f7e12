/*
 * Connects the media service whenever the player controller state leaves Idle and disconnects it
 * five seconds after the state becomes Idle.
 */
package com.talnemex.common.player

import com.talnemex.common.player.session.PlayerMediaServiceConnection
import com.talnemex.common.player.states.PlayerControllerState
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Keeps the media service connected while the player isn't idle and disconnects it 5 s after it becomes idle.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@Suppress("UNUSED")
private suspend fun observeIdleConnection(
    mediaServiceConnection: PlayerMediaServiceConnection
) {
    // Only idle transitions reach the block, because repeated values are dropped; collectLatest
    // cancels a pending disconnect if the player becomes active within the five seconds.
    PlayerController.playerControllerStateFlow
        .map { it is PlayerControllerState.Idle }
        .distinctUntilChanged()
        .collectLatest { isIdle ->
            if (!isIdle) {
                mediaServiceConnection.connect()
            } else {
                delay(5000)
                mediaServiceConnection.disconnect()
            }
        }
}
