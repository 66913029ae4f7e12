/*
 * Builds the favorites cards block for a page from an upstream Boolean, which is passed to the
 * favorites repository together with the block's content types, the current profile id and the
 * page's loading limit. Each list from the repository goes through the cards updater, and every
 * updated card list becomes a CardsBlockItem. An empty repository list or an empty update yields
 * null.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.RepoSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.CardsBlockItem
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.pages.dtos.PageBlockType
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest

class FavoritesLatestTransform(
    private val page: GetBlocksWithItemsForPage,
    private val block: PageBlockType.Cards,
) {
    suspend operator fun invoke(collector: FlowCollector<CardsBlockItem?>, value: Boolean) {
        // Favorites are only available to authorized users
        val blockFlow = if (UserInfo.isAuthorized) {
            // Authorization is read once for each invoke, so a later login or logout leaves this
            // flow unchanged until invoke runs again.
            RepoSet.favorites
                .getFlow(block.listInfo.contentTypes, value, UserInfo.profileFlow.value?.id, page.collectionItemsLoadingLimit)
                .transformLatest<_, CardsBlockItem?> { items ->
                    val blockFlow = if (items.items.isNotEmpty()) {
                        page.cardsUpdater.updateItems(items.items, cardsContext = block.context).mapLatest { cards ->
                            if (cards.isEmpty()) null
                            else CardsBlockItem(
                                block.id,
                                block.title,
                                cards.map { CardItem.fromInfo(it, globalConfig.layoutConfigs.getConfig(block.context)) },
                                items.hasMore,
                                block.listInfo,
                            )
                        }
                    } else {
                        flowOf(null)
                    }
                    emitAll(blockFlow)
                }
        } else {
            flowOf(null)
        }
        collector.emitAll(blockFlow)
    }
}
