/*
 * Turns lists of CardInfo into flows that re-emit the list with live data merged in: current
 * program titles and progress, reminder flags and the preview stream item. updateItems combines
 * mutation-derived current cards, reminder ids and the optional preview flow, then runs fillItem
 * on every card it receives. updateChannelsNearVisibleRange instead reads current events from
 * RepoSet.events for cards within a margin of the visible range and leaves the rest untouched. The
 * list-state and near-range variants widen the visible range by half of preloadCount on each side
 * and go through updateItemsInRange, which writes updated cards back into a copy of the full list.
 */
package com.talnemex.common.content.cards

import android.content.res.Resources
import com.talnemex.common.R
import com.talnemex.common.RepoSet
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.cases.ObserveCurrentCardFromMutations
import com.talnemex.common.content.events.items.EpgInfo
import com.talnemex.common.content.stream.ObservePreviewItemInterface
import com.talnemex.common.content.stream.PreviewItem
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.kotlin.extensions.core.safeSlice
import com.talnemex.kotlin.extensions.core.safeSubList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlin.ranges.IntRange
import toothpick.InjectConstructor

@InjectConstructor
class CardsUpdater(
    private val observeCurrentCardFromMutations: ObserveCurrentCardFromMutations,
) {

    /**
     * Optional; when it is left null every preview flow is a single null, so no card receives a
     * streamItem.
     */
    var observePreviewItem: ObservePreviewItemInterface? = null

    fun updateItems(
        items: List<CardInfo>,
        indicesToUpdate: Iterable<Int> = items.indices,
        cardsContext: CardsContext
    ): Flow<List<CardInfo>> {
        val itemsSub = items.safeSlice(indicesToUpdate)

        val currentEvent = observeCurrentCardFromMutations(itemsSub, cardsContext)
        val eventsIdsWithReminders = observeEventsIdsWithReminders(itemsSub)
        // The preview source sees the whole list, while the mutation and reminder sources see only
        // the selected slice.
        val previewItem = observePreviewItem?.invoke(items) ?: flowOf(null)

        // combine emits once every source has emitted, then again whenever any of them changes.
        return combine(
            currentEvent,
            eventsIdsWithReminders,
            previewItem
        ) { currentEvents, withReminders, currentPreviewItem ->
            currentEvents.map { event -> fillItem(event, withReminders, currentPreviewItem) }
        }
    }

    fun updateChannelsNearVisibleRange(
        items: List<CardInfo>,
        visibleIndexRange: IntRange,
        resources: Resources,
        margin: Int = 3
    ): Flow<List<CardInfo>> {
        if (items.isEmpty()) {
            return flowOf(items)
        }
        // Margin widens the range on both sides: visible 5..8 with margin 3 gives 2..11, so the
        // sublist runs from 2 until 12.
        val itemsInRange = IntRange(
            visibleIndexRange.first - margin,
            visibleIndexRange.last + margin
        )
        val itemsIds = items
            .safeSubList(itemsInRange.first, itemsInRange.last + 1)
            .mapNotNull { it.resourceId }
        val currentEvents = RepoSet.events.observeAndFetchCurrentEvents(itemsIds)
        val previewItem = observePreviewItem?.invoke(items) ?: flowOf(null)
        // The result passes through distinctUntilChanged, so a recomputed list equal to the
        // previous one is not emitted again.
        return combine(currentEvents, previewItem) { events, currentPreviewItem ->
            items.mapIndexed { index, card ->
                if (index in itemsInRange) {
                    // A card keeps its old values when its resourceId has no entry or its EPG info
                    // is still Loading.
                    events[card.resourceId]?.let { epgInfo ->
                        val titleAndProgress = when (epgInfo) {
                            is EpgInfo.Loaded -> epgInfo.event.name to epgInfo.event.progress
                            is EpgInfo.Unavailable ->
                                resources.getString(R.string.program_title_for_no_schedule) to null
                            EpgInfo.Loading -> null
                        }
                        titleAndProgress?.let {
                            card.copy(
                                title = titleAndProgress.first,
                                progress = titleAndProgress.second,
                                streamItem = if (currentPreviewItem?.id == card.id) currentPreviewItem else null
                            )
                        }
                    } ?: card
                } else {
                    card
                }
            }
        }.distinctUntilChanged()
    }

    private fun updateItemsInRange(
        list: List<CardInfo>,
        visibleIndexRange: Iterable<Int>,
        cardsContext: CardsContext
    ): Flow<List<CardInfo>> {
        // indices holds the in-bounds positions without duplicates; the n-th updated card is
        // written to indices[n] in a copy of the list.
        val indices = visibleIndexRange
            .filter { it >= 0 && it < list.size }
            .distinct()
        return updateItems(list, visibleIndexRange, cardsContext)
            .map { update ->
                list.toMutableList().apply {
                    update.forEachIndexed { index, card ->
                        set(indices[index], card)
                    }
                }
            }
    }

    fun updateListStateNearVisibleRange(
        itemsListState: ItemsListState<CardInfo>,
        visibleIndexRange: IntRange,
        cardsContext: CardsContext,
        preloadCount: Int = 20,
    ): Flow<ItemsListState<CardInfo>> {
        // preloadCount is split across both sides: visible 10..15 with the default 20 becomes
        // 0..25.
        return updateItemsInRange(
            itemsListState.items,
            IntRange(
                visibleIndexRange.first - preloadCount / 2,
                visibleIndexRange.last + preloadCount / 2,
            ),
            cardsContext
        ).map { itemsListState.copy(items = it) }
    }

    /**
     * Uses the same widening as the list-state variant, but returns the bare list instead of a
     * copied ItemsListState.
     */
    fun updateItemsNearVisibleRange(
        items: List<CardInfo>,
        visibleIndexRange: IntRange,
        cardsContext: CardsContext,
        preloadCount: Int = 20,
    ): Flow<List<CardInfo>> {
        return updateItemsInRange(
            items,
            IntRange(
                visibleIndexRange.first - preloadCount / 2,
                visibleIndexRange.last + preloadCount / 2,
            ),
            cardsContext
        )
    }

    // Reminders are not tracked yet, so no card is marked as having one.
    private fun observeEventsIdsWithReminders(items: List<CardInfo>): Flow<Set<String>> {
        return flowOf(emptySet())
    }

    private fun fillItem(
        item: CardInfo,
        withReminders: Set<String>,
        currentPreviewItem: PreviewItem?
    ): CardInfo {
        return item.copy(
            hasReminder = if (item.contentType == ContentType.PROGRAM_EVENTS) {
                // Only program-event cards get a reminder flag, and only when they have progress
                // and their resourceId is in the reminder set; other types get null.
                item.progress != null && withReminders.contains(item.resourceId)
            } else {
                null
            },
            streamItem = if (currentPreviewItem?.id == item.id) currentPreviewItem else null
        )
    }
}
