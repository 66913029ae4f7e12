/*
 * Holds the blocks loaded so far and whether all of them have loaded.
 */
package com.talnemex.common.content.blocks

data class BlocksLoadingState(
    val blocksWithItems: List<Any>,
    val isAllLoaded: Boolean
)
