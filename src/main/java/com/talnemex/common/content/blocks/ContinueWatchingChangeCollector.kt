/*
 * Turns each Long into a Boolean by asking the page for a continue-watching data status for that
 * value and forwarding the result.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.DataStatus
import kotlinx.coroutines.flow.FlowCollector

internal class ContinueWatchingChangeCollector(
    private val collector: FlowCollector<Boolean>,
    private val page: GetBlocksWithItemsForPage
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        val changedDataStatus = page.getContinueWatchingChangedDataStatus(value)
        // Every status other than SAME counts as changed.
        val isChanged = changedDataStatus != DataStatus.SAME
        collector.emit(isChanged)
    }
}
