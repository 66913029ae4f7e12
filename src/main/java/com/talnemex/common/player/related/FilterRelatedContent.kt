/*
 * Turns a loaded card collection into related content titled with the collection name. For a
 * channel parent it returns null and asks for another page until the parent's card appears or more
 * than 200 items are loaded. Any other parent gets the items unchanged.
 */
package com.talnemex.common.player.related

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.cards.CardCollectionWithItemsListState
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

internal fun ObserveRelatedContent.filterRelatedContent(
    collectionWithCards: CardCollectionWithItemsListState,
    parentContent: ContentIdentity,
): RelatedContentState? = collectionWithCards.collection.name
    .let { header ->
        val items = collectionWithCards.cardsListState.items
        if (parentContent.isChannel()) {
            // The parent is matched by comparing each card's resource id with the parent's id.
            val canFindParentContent =
                items.any { it.cardInfo.resourceId == parentContent.id }
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(
                    Log.createTag(),
                    "loaded flow, parentContent=$parentContent" +
                            "items size = ${collectionWithCards.cardsListState.items.size}" +
                            "can find = $canFindParentContent",
                )
            }
            // Channel not loaded yet: request the next page while the list is still small
            if (!canFindParentContent && collectionWithCards.cardsListState.items.size <= 200) {
                // Null tells the caller to skip this state. If observeCollectionDetails is null,
                // no page is requested, but null is still returned.
                observeCollectionDetails?.handleScrollNearToEnd()
                null
            } else {
                // Example: with 201 items and no parent card, Content is returned anyway and the
                // search stops.
                RelatedContentState.Content(collectionWithCards.cardsListState.items, header)
            }
        } else {
            RelatedContentState.Content(collectionWithCards.cardsListState.items, header)
        }
    }
