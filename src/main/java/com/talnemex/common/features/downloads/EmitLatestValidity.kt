/*
 * Passes the pair's validity to emitValidityChange and ignores its status, so false comes at once
 * and true only after the delay.
 */
package com.talnemex.common.features.downloads

import com.talnemex.connectivity.ConnectionStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

internal suspend inline fun FlowCollector<Boolean>.emitLatestValidity(pair: Pair<Boolean, ConnectionStatus>) {
    val isValid = pair.first
    return emitAll(flow { emitValidityChange(isValid) })
}
