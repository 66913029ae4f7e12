/*
 * Raises a Compose state flag that asks for playback, either at once or on each EULA-accepted
 * event from the handler; this code never sets it back to false.
 */
package com.talnemex.smartphone.util.composables

import androidx.compose.runtime.MutableState
import com.talnemex.common.content.watchAvailability.IWatchAvailabilityHandler
import kotlinx.coroutines.flow.collectLatest

internal suspend fun watchAvailabilityEulaEffect(
    startPlayingContentImmediatelyIfReady: Boolean,
    startPlayingIfReady: MutableState<Boolean>,
    vm: IWatchAvailabilityHandler,
) {
    if (startPlayingContentImmediatelyIfReady) {
        startPlayingIfReady.value = true
    } else {
        // Start playing once the EULA has been accepted
        vm.eventEulaAccepted.collectLatest {
            startPlayingIfReady.value = true
        }
    }
}
