/*
 * Builds the log text for a failed episode lookup only when invoked.
 */
package com.talnemex.common.cache

class EpisodesGetErrorMessage(private val error: Throwable) : () -> String {
    override fun invoke() = "[EpisodesDbManager] get err $error"
}
