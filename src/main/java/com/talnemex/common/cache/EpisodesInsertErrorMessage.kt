/*
 * Builds the log text for a failed episode insert only when invoked.
 */
package com.talnemex.common.cache

class EpisodesInsertErrorMessage(private val error: Throwable) : () -> String {
    override fun invoke() = "[EpisodesDbManager] insert err $error"
}
