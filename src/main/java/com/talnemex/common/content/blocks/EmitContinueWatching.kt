/*
 * Feeds a card block's continue-watching items into a collector. Authorized users get the
 * repository flow for the block's content types and current profile, passed through a per-block
 * transform. Others get a single null.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.pages.dtos.PageBlockType
import com.talnemex.difflist.WithId
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

internal suspend fun GetBlocksWithItemsForPage.emitContinueWatching(
    collector: FlowCollector<List<WithId>?>,
    includeLive: Boolean,
    block: PageBlockType.Cards,
) {
    // emitAll suspends until the chosen flow finishes, so this call returns only after that.
    collector.emitAll(
        if (UserInfo.isAuthorized) {
            continueWatchingRepository.getFlow(
                block.listInfo.contentTypes,
                includeLive,
                UserInfo.profileFlow.value?.id,
                collectionItemsLoadingLimit
            ).transformLatest(continueWatchingItemsTransform(block))
        } else {
            flowOf(null)
        }
    )
}
