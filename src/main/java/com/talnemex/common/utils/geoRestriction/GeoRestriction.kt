/*
 * Publishes whether content is available: the state is recomputed whenever the number of
 * collectors of state, the debounced connection status or the account changes. While nobody
 * collects state, or while the connection is down, the result is Success; otherwise
 * AvailabilityManager.check() decides between Success and Failure. The state stays null until each
 * of the three combined flows has produced a value.
 */
package com.talnemex.common.utils.geoRestriction

import com.talnemex.common.api.AvailabilityManager
import com.talnemex.common.api.UserInfo
import com.talnemex.connectivity.ConnectionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class GeoRestriction {
    /**
     * Null means no result has been computed yet.
     */
    private val stateInternal = MutableStateFlow<State?>(null)
    val state = stateInternal.asStateFlow()
    private val scope = CoroutineScope(Dispatchers.IO)

    init {
        scope.launch {
            // The emit happens inside the combine transform, so the empty collectLatest only keeps
            // the combined flow running.
            combine(
                stateInternal.subscriptionCount,
                ConnectionManager.connectionStatusFlow.debounce(300),
                UserInfo.accountFlow
            ) { subscribed, connectionStatus, _ ->
                stateInternal.emit(
                    if (subscribed > 0) {
                        // A disconnected device is never reported as Failure, so an offline user
                        // is not blocked.
                        if (connectionStatus.isDisconnected()) State.Success
                        else if (AvailabilityManager.check()) State.Success else State.Failure
                    } else
                        State.Success
                )
            }.collectLatest { }
        }
    }

    sealed class State {
        object Success : State()
        object Failure : State()
    }
}
