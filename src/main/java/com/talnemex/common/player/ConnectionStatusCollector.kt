/*
 * Tells the watch listener, for each emitted connection status, whether it is Wi-Fi.
 */
package com.talnemex.common.player

import com.talnemex.connectivity.ConnectionStatus
import kotlinx.coroutines.flow.FlowCollector

internal object ConnectionStatusCollector : FlowCollector<ConnectionStatus> {
    override suspend fun emit(value: ConnectionStatus) {
        // Statuses that arrive while no listener is set are dropped.
        PlayerController.playerWatchListener?.setStableWifiConnectionUsed(value == ConnectionStatus.CONNECTED_WIFI)
    }
}
