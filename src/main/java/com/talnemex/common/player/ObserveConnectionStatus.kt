package com.talnemex.common.player

import com.talnemex.connectivity.ConnectionManager

/**
 * Watching for connection type changes to tell the watch listener whether Wi-Fi is used
 */
@Suppress("UNUSED")
private suspend fun observeConnectionStatus() {
    // Suspends while collecting; every status emission updates the watch listener.
    ConnectionManager.connectionStatusFlow.collect(ConnectionStatusCollector)
}
