/*
 * Loads the first firstChunksToLoad chunks in parallel, caches them as one combined chunk and
 * emits them as a non-loading state. Further paging is delegated to an
 * ObserveItemsListStateLoading. That delegate's flow is collected only after the initial-loaded
 * flag turns true, which happens on the first scroll near the end when more items exist. From then
 * on, each delegate state is prefixed with the cached items.
 */
package com.talnemex.common.content

import com.talnemex.common.utils.stateFlow
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.emptyChunk
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest

/**
 * Load several chunks at start and then load more items when list reach the end
 */
class ObserveItemsListStateWithInitialChunks<TParams : Any, TItem : Any>(
    private val loadItemsInteractor: suspend (params: TParams) -> ItemsChunk<TParams, TItem>,
    val firstNextChunkParams: TParams,
    private val firstChunksToLoad: Int = 1,
    private val getParamsByOffsetIndex: (initialParams: TParams, offsetIndex: Int) -> TParams
) : CanHandleScrollNearToEnd {

    /**
     * The delegate starts after the initial chunks: with firstChunksToLoad = 3 it begins at
     * offsetIndex 3, since offsets 0..2 are loaded here.
     */
    private var observeItemsListStateLoading: ObserveItemsListStateLoading<TParams, TItem> =
        ObserveItemsListStateLoading(
            loadItemsInteractor = loadItemsInteractor,
            firstNextChunkParams = getParamsByOffsetIndex(firstNextChunkParams, firstChunksToLoad)
        )

    internal var loadedChunk: ItemsChunk<TParams, TItem>? = null

    private var loadedChunksCount = 0

    val loadedChunks: Int
        get() = loadedChunksCount + observeItemsListStateLoading.loadedChunks

    private var hasMoreItems = false
    private val isInitialChunksLoadedStateFlow = stateFlow(false)

    fun hasCachedItems() =
        loadedChunk?.items?.isEmpty() == false

    fun invoke(): Flow<ItemsListState<TItem>> =
        isInitialChunksLoadedStateFlow
            .filter { it }
            .transformLatest { emitAll(observeItemsListStateLoading.invoke()) }
            .map { state ->
                val items = (loadedChunk?.items.orEmpty() + state.items)
                state.copy(items = items)
            }
            .onStart {
                // The cached chunk survives re-collection, so a second collector reuses it instead
                // of reloading.
                if (loadedChunk == null) {
                    loadFirstChunks()
                }
                // Until the flag flips, the filter blocks the delegate, so only the cached items
                // are emitted.
                if (isInitialChunksLoadedStateFlow.value.not()) {
                    loadedChunk?.let {
                        emit(ItemsListState(items = it.items, isLoading = false))
                    }
                }
            }

    private suspend fun loadFirstChunks() = coroutineScope {
        // All requests run concurrently and awaitAll keeps their order. One failure cancels the
        // rest and propagates.
        val currentChunks = (0 until firstChunksToLoad).map { index ->
            getParamsByOffsetIndex(firstNextChunkParams, index)
        }.map { params ->
            async { loadItemsInteractor(params) }
        }.awaitAll()

        var combinedChunk = emptyChunk<TParams, TItem>()
        currentChunks.forEach { chunk ->
            if (chunk.items.isNotEmpty()) loadedChunksCount = loadedChunks + 1
            combinedChunk = ItemsChunk.combine(combinedChunk, chunk)
        }
        loadedChunk = combinedChunk

        val lastChunk = currentChunks.lastOrNull()
        // Only the last chunk decides whether paging continues. If it has no next params,
        // hasMoreItems stays false and scroll events are ignored.
        if (lastChunk?.nextChunkParams != null) {
            hasMoreItems = true
        }
    }

    override fun handleScrollNearToEnd() {
        if (hasMoreItems) {
            if (isInitialChunksLoadedStateFlow.value) {
                observeItemsListStateLoading.handleScrollNearToEnd()
            } else {
                // The first scroll near the end only starts the delegate's flow rather than
                // requesting another page here.
                isInitialChunksLoadedStateFlow.tryEmit(true)
            }
        }
    }
}
