/*
 * A connection is valid when it is not disconnected and is either on Wi-Fi or no profile is Wi-Fi
 * only. The status is returned with the result.
 */
package com.talnemex.common.features.downloads

import com.talnemex.connectivity.ConnectionStatus

internal suspend fun pairConnectionValidity(
    status: ConnectionStatus,
    isAnyProfileWithWifiOnly: Boolean
): Pair<Boolean, ConnectionStatus> {
    val isValid =
        !status.isDisconnected() && (status == ConnectionStatus.CONNECTED_WIFI || !isAnyProfileWithWifiOnly)
    return isValid to status
}
