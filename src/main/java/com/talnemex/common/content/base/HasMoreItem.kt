/*
 * A row entry holding a block and its card layout.
 */
package com.talnemex.common.content.base

import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.content.cardCollection.CardLayoutType
import com.talnemex.difflist.WithId

data class HasMoreItem(
    val cardLayoutType: CardLayoutType,
    val blockItem: BlockItem,
) : WithId, ContentElement {
    /**
     * Every instance shares this fixed id, regardless of its block.
     */
    override val id = "has_more"
}
