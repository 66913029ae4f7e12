/*
 * Produces the preview item for a card list, but only while the owner reports itself visible.
 * Visibility changes switch between the focused-or-random preview stream and a single null.
 */
package com.talnemex.common.player.related

import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.stream.ObservePreviewItemInterface
import com.talnemex.common.content.stream.PreviewItem
import com.talnemex.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

class ObservePreviewItem(
    private val owner: ObserveRelatedContent
) : ObservePreviewItemInterface {

    /**
     * This is built at construction, so the owner's scope and displayed list state must already be
     * set by then.
     */
    val observePreviewStream = ObserveFocusedOrRandomPreviewStream(owner.scope, owner.displayedListState)

    /**
     * flatMapLatest cancels the running preview stream whenever visibility changes, so a hidden
     * owner sees null rather than a stale preview.
     */
    override fun invoke(cards: List<CardInfo>): Flow<PreviewItem?> = owner.isVisible.flatMapLatest { visible ->
        if (visible) {
            observePreviewStream.invoke(cards)
        } else {
            flowOf(null)
        }
    }
}
