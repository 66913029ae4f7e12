/*
 * Holds one page of a paged list together with the parameters for loading the pages before and
 * after it, plus helpers that map items and merge pages.
 */
package com.talnemex.incremental.list

data class ItemsChunk<TParams, TItem>(
    val items: List<TItem>,
    val nextChunkParams: TParams? = null,
    private val possibleTotalCount: Int? = null,
    val prevChunkParams: TParams? = null
) {
    /**
     * Null results of transform are dropped, so the mapped chunk can be shorter.
     */
    fun <R : Any> mapItems(transform: (TItem) -> R?) =
        ItemsChunk(
            items = items.mapNotNull(transform),
            nextChunkParams = nextChunkParams,
            possibleTotalCount = possibleTotalCount,
            prevChunkParams = prevChunkParams
        )

    companion object {
        // Appends next after previous, keeping the backward params of previous and the forward
        // params and count of next; for example, [a,b] then [c] gives [a,b,c].
        fun <TParams, TItem> combine(
            previous: ItemsChunk<out TParams, out TItem>,
            next: ItemsChunk<out TParams, out TItem>
        ): ItemsChunk<TParams, TItem> =
            ItemsChunk(
                items = previous.items + next.items,
                nextChunkParams = next.nextChunkParams,
                possibleTotalCount = next.possibleTotalCount,
                prevChunkParams = previous.prevChunkParams
            )
    }
}

fun <TParams, TItem> emptyChunk() = ItemsChunk<TParams, TItem>(emptyList())
