/*
 * Emits exactly one value to the receiving collector: the current result of
 * OfflineModeManager.isOffline().
 */
package com.talnemex.smartphone.screens.main

import com.talnemex.common.api.offline.OfflineModeManager
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.emitOfflineState() {
    emit(OfflineModeManager.isOffline())
}
