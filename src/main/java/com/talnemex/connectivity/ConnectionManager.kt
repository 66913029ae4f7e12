/*
 * Keeps an app-wide connection status and a separate stream of "no connection" signals. The status
 * is a StateFlow built eagerly in GlobalScope from ConnectionStateProvider.stateFlow(), seeded
 * with the status read at first access. Callers read it synchronously or suspend until it leaves
 * DISCONNECTED.
 */
package com.talnemex.connectivity

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn

object ConnectionManager {
    /**
     * With no replay, signals sent while nobody collects are lost. One slot with DROP_OLDEST lets
     * tryEmit always succeed without suspending.
     */
    private val httpOfflineEvent =
        MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val connectionStatusFlow: StateFlow<ConnectionStatus> = ConnectionStateProvider.stateFlow().stateIn(
        GlobalScope,
        SharingStarted.Eagerly,
        ConnectionStateProvider.getConnectionStatus()
    )

    @JvmStatic
    val status: ConnectionStatus get() = connectionStatusFlow.value

    fun noConnectionDetected() {
        httpOfflineEvent.tryEmit(Unit)
    }

    fun noConnectionFlow(): Flow<Unit> = httpOfflineEvent

    /**
     * Returns at once if the current value is already connected, because a StateFlow hands its
     * current value to each new collector.
     */
    suspend fun waitUntilOnlineSuspend() =
        connectionStatusFlow.first { !it.isDisconnected() }

    @JvmStatic
    val isOffline get() = connectionStatusFlow.value.isDisconnected()
}
