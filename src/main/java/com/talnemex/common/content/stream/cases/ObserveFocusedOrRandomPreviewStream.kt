/*
 * Picks a channel card to preview from the cards a list shows, and streams its preview item. The
 * visible range and the focused index are combined, and each change restarts the lookup through
 * flatMapLatest, which cancels the previous one. The previewState field carries the chosen item
 * across those changes, so a card that is still playable keeps its preview instead of a new random
 * pick.
 */
package com.talnemex.common.content.stream.cases

import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.stream.ObservePreviewItemInterface
import com.talnemex.common.content.stream.PreviewItem
import com.talnemex.kotlin.extensions.core.safeSlice
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onStart
import toothpick.Scope

class ObserveFocusedOrRandomPreviewStream(
    scope: Scope,
    private val displayedListState: DisplayedListState
) : ObservePreviewItemInterface {

    /**
     * Last preview emitted by the inner flow, or null after a failed pick; read again when the
     * range or focus changes.
     */
    private var previewState: PreviewItem? = null
    private val getPreviewStreamItem: GetPreviewStreamItem =
        scope.getInstance(GetPreviewStreamItem::class.java, null)

    override fun invoke(cards: List<CardInfo>): Flow<PreviewItem?> = combine(
        displayedListState.visibleIndexRangeFlow,
        displayedListState.focusedIndexFlow
    ) { range, focusedIndex -> range to focusedIndex }
        .flatMapLatest { (range, focusedIndex) ->
            // A focused card narrows the candidates down to that single card
            val rangeToUse = focusedIndex?.let { it..it } ?: range
            // Only channel cards with a non-null icon image count as playable; with focus on index
            // 4 the slice is 4..4.
            val playableItems = cards.safeSlice(rangeToUse)
                .filter { it.contentType == ContentType.CHANNELS && it.cardIcon.getImage(true) != null }
            val currentId = previewState?.id

            if (playableItems.firstOrNull { it.id == currentId } == null) {
                // The onStart null is emitted first, which clears the old preview while the new
                // stream item loads.
                flow<PreviewItem?> {
                    val cardInfo = playableItems.randomOrNull()
                    val resourceId = cardInfo?.resourceId

                    // With no playable card, only that leading null reaches collectors.
                    if (cardInfo == null || resourceId == null) {
                        previewState = null
                        return@flow
                    }

                    // Failures become null, but cancellation is rethrown so flatMapLatest can
                    // still cancel this flow.
                    val streamItem = runCatching { getPreviewStreamItem(resourceId) }
                        .getOrElse { if (it is CancellationException) throw it else null }

                    if (streamItem == null) {
                        previewState = null
                    } else {
                        val newPreviewState = PreviewItem(cardInfo.id, streamItem)

                        previewState = newPreviewState

                        emit(newPreviewState)
                    }
                }
                    .onStart { emit(null) }
            } else {
                // The current preview is still among the playable cards, keep it
                flowOf(previewState)
            }
        }
}
