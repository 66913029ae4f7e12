package com.talnemex.common.player

import com.talnemex.common.player.chromecast.ChromecastPlayerState
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

import kotlinx.coroutines.flow.FlowCollector

internal object ChromecastStateCollector : FlowCollector<ChromecastPlayerState> {
    override suspend fun emit(value: ChromecastPlayerState) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "Chromecast state = ${value::class.java.name}")
        }
        // Read before overwriting, so switchPlayer runs only when connected status flips.
        val wasAlreadyConnected = PlayerController.chromecastState is ChromecastPlayerState.Connected
        val connected = value is ChromecastPlayerState.Connected
        // Switched before the new state is stored, so at a session's end switchPlayer still sees
        // whether the cast device was playing.
        if (wasAlreadyConnected != connected) {
            PlayerController.switchPlayer()
        }
        PlayerController.chromecastState = value
        // Connected.Idle keeps the waiting flag; any other connected state clears it.
        if (connected && value !is ChromecastPlayerState.Connected.Idle) {
            PlayerController.isWaitingForPlayback = false
        }
        // Runs on every emission, even without a player switch.
        PlayerController.updateState()
    }
}
