/*
 * Turns a page's blocks into a stream of loading states, raising how many blocks are requested in
 * steps as the visible index range nears the end of what is loaded. The loader reads the shared
 * loadingBlocksCount flow. Each new result or visible range can raise that count, and nothing is
 * emitted until the first count entries are non-null. Finished lists get an optional subpages
 * entry and, while loading continues, a trailing LoadingItem. Counts are kept per page in the
 * companion map, so a new instance resumes from that count, capped at INITIAL_BLOCKS_COUNT.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.banners.items.BigBannersList
import com.talnemex.common.content.banners.items.MiddleBannersList
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.features.blocks.SubpagesList
import kotlin.ranges.IntRange
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class ObserveBlocksByChunks(
    private val loadItemsForBlocks: GetBlocksWithItemsForPage,
    private val visibleIndexRangeFlow: StateFlow<IntRange>,
    private val isBannerBeforePages: Boolean = false,
    private val pageId: String,
) {
    /**
     * Starts from the saved count for pageId, capped at INITIAL_BLOCKS_COUNT: a saved 12 gives 5,
     * and an unseen page stores and uses 0.
     */
    private val loadingBlocksCount = MutableStateFlow(
        pageIdToLoadingBlocksCount.getOrPut(pageId) { 0 }.coerceAtMost(INITIAL_BLOCKS_COUNT)
    )
    /**
     * Once true, later results skip the visible range, are emitted whole, and no LoadingItem is
     * appended.
     */
    private var isAllLoaded: Boolean = false

    // Cache last result
    private var lastResult: BlocksLoadingState? = null

    operator fun invoke(params: PageItem.Blocks): Flow<BlocksLoadingState> = loadItemsForBlocks(
        blocks = params.blocks,
        loadingBlocksCount = loadingBlocksCount
    )
        .flatMapLatest { blocksResult ->
            if (isAllLoaded) {
                flowOf(blocksResult to null)
            } else {
                visibleIndexRangeFlow
                    .map { blocksResult to it }
            }
        }
        .map { (blocksResult, visibleRange) ->
            val loadingBlocksCountVal =
                loadingBlocksCount.value.coerceAtMost(params.blocks.size)
            // A null among the first requested entries means that block is still loading, so this
            // result is dropped.
            val loadingItem = blocksResult
                .subList(0, loadingBlocksCountVal)
                .contains(null)

            if (visibleRange == null) {
                blocksResult.blocksResultToList()
            } else if (!loadingItem) {
                isAllLoaded = loadingBlocksCountVal == params.blocks.size
                // Step size is 1 while the range is empty or starts at the top, otherwise 3.
                val blocksToLoadNextPosition = if (visibleRange.isEmpty() || visibleRange.first <= 0) 1 else 3
                val lastItem = blocksResult.lastOrNull()
                val isAllEmptyPages = lastItem?.isEmpty() == true
                val blocksResultFinal = blocksResult.blocksResultToList()
                // For example, with range 4..9 and a final list of 8, 9 + 3 > 8, so the count
                // grows by 3, capped at the result size.
                val shouldLoadNextChunk =
                    !isAllLoaded && (isAllEmptyPages || visibleRange.last + blocksToLoadNextPosition > blocksResultFinal.size)
                if (shouldLoadNextChunk) {
                    loadingBlocksCount.value =
                        (loadingBlocksCount.value + blocksToLoadNextPosition).coerceAtMost(blocksResult.size)
                        .also {
                            // Saved so a later instance for this page resumes from this count.
                            pageIdToLoadingBlocksCount[pageId] = it
                        }
                    null// Return null to not emit blocks list because we are changing loadingBlocksCount
                } else {
                    blocksResultFinal// Return full loaded list of blocks
                }
            } else null// Return null to not emit blocks list because we have loading item
        }
        .filterNotNull()
        .map {
            val subpagesList = params.subpages
                .takeIf { it.isNotEmpty() }
                ?.let(::SubpagesList)
            subpagesList?.let { subpages ->
                val hasBigOrMiddleBanners = it.getOrNull(0).let { item ->
                    item is BigBannersList || item is MiddleBannersList
                }
                it
                    .toMutableList()
                    .apply {
                        // Subpages go after a leading big or middle banner only when
                        // isBannerBeforePages is set, otherwise first.
                        val index = if (hasBigOrMiddleBanners && isBannerBeforePages) 1 else 0
                        add(index, subpages)
                    }
            } ?: it
        }
        .map {
            val blocksWithItems = listOfNotNull(
                *it.toTypedArray(),
                LoadingItem.takeIf { !isAllLoaded }
            )
            BlocksLoadingState(blocksWithItems, isAllLoaded)
        }
        .onEach { lastResult = it }
        .onStart {
            // Re-emit the cached last result first
            lastResult?.let { emit(it) }
        }

    @Suppress("MagicNumber")
    companion object {
        /**
         * Keyed by pageId and shared by every instance, it is written each time a further chunk is
         * requested.
         */
        val pageIdToLoadingBlocksCount = mutableMapOf<String, Int>()
        private const val INITIAL_BLOCKS_COUNT = 5/*Размер первой пачки загружаемых блоков*/
    }
}
