/*
 * Tracks whether the app is offline as a StateFlow seeded from the current connection status. A
 * coroutine launched at initialization keeps it updated from a derived flow that evicts API
 * connections on reconnect, debounces changes, and skips them while backgrounded.
 */
package com.talnemex.common.api.offline

import com.talnemex.common.api.ApiClient
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ForegroundHelper
import com.talnemex.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

object OfflineModeManager {
    /**
     * Debounce window: an offline then online flip within 3000 ms publishes only the final value.
     */
    private const val CONNECTION_STABILIZATION_TIMEOUT_MS = 3000L

    private val mutableOfflineState =
        MutableStateFlow(ConnectionManager.status.isDisconnected()).apply {
            GlobalScope.launch(Dispatchers.IO) {
                connectionFlow().collect {
                    Log.d(OfflineModeManager, "setStatus $it")
                    value = it
                }
            }
        }

    fun isOffline(): Boolean = mutableOfflineState.value

    fun offlineStateFlow(): StateFlow<Boolean> =
        mutableOfflineState.asStateFlow()

    // Suspends until the offline state differs from the given value.
    suspend fun waitFor(online: Boolean): Boolean =
        mutableOfflineState.first { it != online }

    /**
     * Combining with foreground state re-emits the latest flag on each foreground change, so it
     * can be published after returning to the foreground.
     */
    private fun connectionFlow(): Flow<Boolean> =
        ConnectionManager.connectionStatusFlow
            .map { it.isDisconnected() }
            .distinctUntilChanged()
            .onEach {
                Log.d(this, "before debounce offline $it")
                // Eviction runs before the debounce, on every transition to online, even if that
                // value is later dropped.
                if (!it) {
                    ApiClient.evictConnections()
                }
            }
            .combine(ForegroundHelper.observeForegroundState()) { offline, _ ->
                offline
            }
            .debounce(CONNECTION_STABILIZATION_TIMEOUT_MS)
            .filter { ForegroundHelper.isInForeground() }
}
