/*
 * Loads items page by page into one growing chunk and exposes it as a flow of list states with a
 * loading flag. A scroll signal pushes the loaded chunk's next params into a one-slot shared flow,
 * and the first chunk's params are emitted when collection starts. Each accepted params value
 * starts a load whose result is merged into the shared chunk. The next and previous loading flags
 * are combined into one state.
 */
package com.talnemex.incremental.list.interactors

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class ObserveItemsListStateLoading<TParams : Any, TItem>(
    private val loadItemsInteractor: suspend (TParams) -> ItemsChunk<TParams, TItem>,
    val firstNextChunkParams: TParams,
    prevChunkParams: TParams? = null,
    val cachedItems: suspend (TParams) -> List<TItem>? = { null }
) : CanHandleScrollNearToEnd {
    // With one extra slot and DROP_LATEST, tryEmit fails instead of queuing while a value is still
    // buffered, so bursts of scroll events collapse into one request.
    private val loadNextChunkFlow = MutableSharedFlow<TParams>(
        onBufferOverflow = BufferOverflow.DROP_LATEST,
        extraBufferCapacity = 1
    )

    private val loadPrevChunkFlow = MutableSharedFlow<TParams>(
        onBufferOverflow = BufferOverflow.DROP_LATEST,
        extraBufferCapacity = 1
    )

    private var loadedChunk: ItemsChunk<TParams, TItem> = ItemsChunk(
        emptyList(),
        firstNextChunkParams,
        prevChunkParams = prevChunkParams
    )

    fun hasCachedItems() = loadedChunk.items.isNotEmpty()

    var loadedChunks = 0
        private set

    operator fun invoke(): Flow<ItemsListState<TItem>> = combine(
        interactLoadNext(),
        interactLoadPrev()
    ) { next, prev ->
        // Cached items are only shown while the first chunk is still loading
        val cached = if (loadedChunk.items.isEmpty() && next) {
            // This runs only before any chunk is saved and while the first load is running.
            cachedItems(firstNextChunkParams)
        } else {
            null
        }
        ItemsListState(
            items = cached ?: loadedChunk.items,
            isLoading = next || prev
        )
    }.onStart {
        // On a new collection after chunks are loaded, the items show at once and not as loading.
        if (loadedChunk.items.isNotEmpty()) {
            emit(
                ItemsListState(
                    items = loadedChunk.items,
                    isLoading = false
                )
            )
        }
    }

    override fun handleScrollNearToEnd() {
        // A null next params means no further chunk exists, so nothing is emitted.
        loadedChunk.nextChunkParams?.let { loadNextChunkFlow.tryEmit(it) }
    }

    // flatMapLatest cancels a running load when newer params arrive; the flag is true before the
    // load and false once the result is saved.
    private fun interactLoadNext(): Flow<Boolean> = observeNextParamsToLoad().flatMapLatest { paramsToLoad ->
        suspend { loadItemsInteractor(paramsToLoad) }.asFlow()
            .map {
                saveNext(it)
                false
            }
            .onStart { emit(true) }
    }

    // The filter drops stale params that no longer match the chunk's next params, and
    // distinctUntilChanged drops an immediate repeat of the same params.
    private fun observeNextParamsToLoad() = loadNextChunkFlow
        .onStart { emit(firstNextChunkParams) }
        .filter { isNextChunkParams(it) }
        .distinctUntilChanged()

    private fun observePrevParamsToLoad() = loadPrevChunkFlow
        .filter { isPrevChunkParams(it) }
        .distinctUntilChanged()

    private fun interactLoadPrev(): Flow<Boolean> = observePrevParamsToLoad().flatMapLatest { paramsToLoad ->
        suspend { loadItemsInteractor(paramsToLoad) }.asFlow()
            .map {
                savePrevious(it)
                false
            }
            .onStart { emit(true) }
    }.onStart { emit(false) }

    @Synchronized
    internal fun savePrevious(chunk: ItemsChunk<TParams, TItem>) {
        // Both save methods are synchronized because they replace the same chunk.
        loadedChunks += 1
        // The earlier chunk goes first, so its items come before those already loaded.
        loadedChunk = ItemsChunk.combine(chunk, loadedChunk)
    }

    @Synchronized
    internal fun saveNext(chunk: ItemsChunk<TParams, TItem>) {
        loadedChunks += 1
        loadedChunk = ItemsChunk.combine(loadedChunk, chunk)
    }

    internal fun isPrevChunkParams(params: TParams) = params == loadedChunk.prevChunkParams

    internal fun isNextChunkParams(params: TParams) = params == loadedChunk.nextChunkParams
}
