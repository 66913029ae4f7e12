/*
 * Turns a snapshot of cached continue-watching items into a flow of cards blocks for one page
 * block, and forwards that whole flow into the given collector. Each updated card list is laid out
 * with the block context's layout config and wrapped with the block's id, title and list info,
 * plus the snapshot's hasMore flag.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.CardsBlockItem
import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.pages.dtos.PageBlockType
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

class ContinueWatchingLatestTransform(private val page: GetBlocksWithItemsForPage, private val block: PageBlockType.Cards) {
    suspend operator fun invoke(collector: FlowCollector<CardsBlockItem?>, items: CardsCachedItems) {
        // Cached items are refreshed through the updater; an empty result yields no block
        val blockFlow = if (items.items.isNotEmpty()) {
            // With mapLatest, a newer list from the updater cancels the mapping of the previous
            // list if it is still running.
            page.cardsUpdater.updateItems(items.items, cardsContext = block.context).mapLatest {
                if (it.isEmpty()) null
                else CardsBlockItem(
                    block.id,
                    block.title,
                    it.map { CardItem.fromInfo(it, globalConfig.layoutConfigs.getConfig(block.context), it.resourceId) },
                    items.hasMore,
                    block.listInfo
                )
            }
        } else {
            flowOf(null)
        }
        collector.emitAll(blockFlow)
    }
}
