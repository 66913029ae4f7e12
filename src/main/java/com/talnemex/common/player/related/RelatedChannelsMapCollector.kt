/*
 * Converts each list of channel cards into related content. Every card becomes a horizontal card
 * item, and the title is the channels string from the owner's resources.
 */
package com.talnemex.common.player.related

import com.talnemex.common.R
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem

import kotlinx.coroutines.flow.FlowCollector

class RelatedChannelsMapCollector(
    private val downstream: FlowCollector<RelatedContentState.Content>,
    private val owner: ObserveRelatedContent
) : FlowCollector<List<CardInfo>> {

    /**
     * Each list produces its own Content, and the title is looked up again every time; an empty
     * list still emits, with no items.
     */
    override suspend fun emit(value: List<CardInfo>) {
        downstream.emit(
            RelatedContentState.Content(
                items = value.map { CardItem.Horizontal.fromCardInfo(it) },
                title = owner.resources.getString(R.string.channels)
            )
        )
    }
}
