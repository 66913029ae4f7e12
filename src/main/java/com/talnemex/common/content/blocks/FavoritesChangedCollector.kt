package com.talnemex.common.content.blocks

import com.talnemex.common.content.DataStatus
import kotlinx.coroutines.flow.FlowCollector

// Maps each value to whether the favorites data status is CHANGED
class FavoritesChangedCollector(
    private val collector: FlowCollector<Boolean>,
    private val page: GetBlocksWithItemsForPage,
) : FlowCollector<Long> {
    /**
     * One Boolean is emitted for every value, so unchanged values still reach downstream as false.
     */
    override suspend fun emit(value: Long) {
        collector.emit(page.getFavoritesChangedDataStatus(value) == DataStatus.CHANGED)
    }
}
