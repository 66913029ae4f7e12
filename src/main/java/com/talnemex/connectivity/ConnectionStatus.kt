/*
 * Connection state, where every value except DISCONNECTED counts as online.
 */
package com.talnemex.connectivity

enum class ConnectionStatus {
    DISCONNECTED,
    CONNECTED_MOBILE,
    CONNECTED_WIFI,
    CONNECTED_ETHERNET,
    CONNECTED_OTHER;

    fun isDisconnected() = this == DISCONNECTED
}
