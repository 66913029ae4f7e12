/*
 * Replaces each channel card's subtitle with the downloading string, passes those cards and the
 * visible index range to the cards updater, and re-emits the flow that the updater returns.
 */
package com.talnemex.common.player.related

import com.talnemex.common.R
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlin.ranges.IntRange

internal suspend fun ObserveRelatedContent.emitRelatedChannels(collector: FlowCollector<List<CardInfo>>, items: List<CardInfo>, range: IntRange) {
    // Suspends until the updater's flow completes.
    collector.emitAll(
        cardsUpdater.updateChannelsNearVisibleRange(
            items = items.map { it.copy(subtitle = resources.getString(R.string.downloading)) },
            visibleIndexRange = range,
            resources = resources
        )
    )
}
