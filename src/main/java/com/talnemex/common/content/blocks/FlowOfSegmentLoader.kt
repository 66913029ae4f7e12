/*
 * Returns a block's segment from the page cache unless a reload is requested or the cached segment
 * is null; otherwise it runs the loader and stores the result with the time captured before
 * loading began.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.pages.dtos.PageBlockType

internal class FlowOfSegmentLoader(
    private val page: GetBlocksWithItemsForPage,
    private val block: PageBlockType,
    private val isReloadNeeded: Boolean,
    private val load: suspend (PageBlockType) -> Any
) {
    suspend operator fun invoke(): Any? {
        val cached = page.segmentsCache[block]
        if (cached != null &&
            !isReloadNeeded &&
            cached.segment != null
        ) {
            return cached.segment
        }

        val snapshot = System.currentTimeMillis()
        val result = load(block)
        page.segmentsCache[block] =
            GetBlocksWithItemsForPage.CachedSegment(result, snapshot)
        return result
    }
}
