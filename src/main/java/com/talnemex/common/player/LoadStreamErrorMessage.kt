/*
 * Formats a stream load error and its watch availability into log text, only when invoked.
 */
package com.talnemex.common.player

import com.talnemex.common.content.accessability.WatchAvailabilityState

private class LoadStreamErrorMessage(
    private val throwable: Throwable,
    private val watchAvailability: WatchAvailabilityState
) : () -> String {

    override fun invoke() = "[np] load stream error $throwable $watchAvailability"
}
