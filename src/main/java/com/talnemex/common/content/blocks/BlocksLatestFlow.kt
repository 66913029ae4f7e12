/*
 * Builds one flow per page block and combines them into a list ordered like the blocks,
 * re-emitting whenever any block's value changes; a block loads only while its index is below the
 * latest loading count.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.pages.dtos.PageBlockItem
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

internal class BlocksLatestFlow(
    private val blocks: List<PageBlockItem>,
    private val loadingBlocksCount: Flow<Int>,
    private val page: GetBlocksWithItemsForPage
) {
    suspend fun FlowCollector<List<Any?>>.collectBlocks(item: ProfileItem?) {
        val blocksFlows = blocks.mapIndexed { index, block ->
            loadingBlocksCount
                .map { count -> index < count }
                .distinctUntilChanged()
                .transformLatest { isLoading ->
                    val result = if (isLoading) {
                        runCatching { page.loadBlock(block.type) }
                            .onFailure {
                                Log.e { "loadBlock err: $it (for $block)" }
                            }
                            .getOrDefault(flowOf(emptyList()))
                    } else {
                        flowOf(null)
                    }
                    emitAll(result)
                }
        }
        // With no blocks, a single empty list is emitted so collectors still receive a result.
        val resultFlow: Flow<List<Any?>> = if (blocksFlows.isEmpty()) {
            flowOf(emptyList())
        } else {
            combine(blocksFlows) { it.toList() }
        }
        emitAll(resultFlow)
    }
}
