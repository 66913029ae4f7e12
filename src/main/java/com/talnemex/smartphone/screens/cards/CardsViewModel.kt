/*
 * Backs a screen of content cards. It builds an ObserveCardsState from the card type, query,
 * content types and context, then exposes its delete handler and page state, plus the displayed
 * list state and the layout settings for the context. Near-end scrolls are forwarded to it. For
 * favourites and continue-watching lists it also supplies a cleanup that removes chosen items from
 * the matching store. Properties initialise in declaration order, so displayedListState and
 * observeCards must come before the members that read them.
 */
package com.talnemex.smartphone.screens.cards

import androidx.lifecycle.ViewModel
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.configs.LayoutConfigs
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cardCollection.CardLayoutSettings
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.continuewatching.ContinueWatchingRepository
import com.talnemex.common.content.favorites.FavoritesManager
import com.talnemex.common.content.watchprogress.WatchProgressChangedEvent
import com.talnemex.common.features.deletion.DeleteItemsHandler
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.smartphone.screens.cards.observeCards.CardsState
import com.talnemex.smartphone.screens.cards.observeCards.ObserveCardsState
import com.talnemex.smartphone.screens.cards.observeCards.ObserveWithCards
import toothpick.Scope

class CardsViewModel(
    private val scope: Scope,
    type: CardsType,
    query: String? = null,
    contentTypes: List<ContentType> = emptyList(),
    private val cardsContext: CardsContext,
) : ViewModel(), CanHandleScrollNearToEnd {

    /**
     * Read once at construction; the layoutConfig getter below looks up the context's settings in
     * it on every access.
     */
    private val layoutConfigs: LayoutConfigs =
        scope.getInstance(ConfigRepository::class.java, null).layoutConfigs

    val displayedListState = DisplayedListState()

    private val observeCards =
        ObserveCardsState(
            scope = scope,
            observeWithCards = ObserveWithCards(
                scope = scope,
                cardsType = type,
                contentTypes = contentTypes,
                cardsContext = cardsContext,
                query = query,
                displayedListState = displayedListState,
            ),
            itemsToClean = when (type) {
                is CardsType.UserBased.Favourites -> {
                    { items: List<CardItem> ->
                        scope.getInstance(FavoritesManager::class.java, null).removeFromFavorites(items.mapNotNull {
                            // mapNotNull drops any item lacking a content type or resource id, so
                            // such items are never passed to removeFromFavorites.
                            val contentType = it.cardInfo.contentType
                            val resourceId = it.cardInfo.resourceId
                            if (contentType != null && resourceId != null) {
                                ContentIdentity(contentType = contentType, id = resourceId)
                            } else {
                                null
                            }
                        })
                    }
                }

                is CardsType.UserBased.ContinueWatching -> {
                    { items: List<CardItem> ->
                        scope.getInstance(ContinueWatchingRepository::class.java, null)
                            .removeWatchProgresses(items.mapNotNull { it.cardInfo.resourceId })
                        // Sent after the removal call returns, for every continue-watching
                        // cleanup.
                        WatchProgressChangedEvent.send()
                    }
                }

                else -> null
            },
        )

    val deleteItemsHandler: DeleteItemsHandler<String> = observeCards.deleteItemsUseCase

    /**
     * savable is true only for user-based card types; for other types, such as search results, the
     * page state is not marked savable.
     */
    val stateHandler: PageStateHandler<CardsState> =
        PageStateHandler(
            pageStateObservable = observeCards(),
            savable = type is CardsType.UserBased
        )

    /**
     * A getter rather than a stored value, so each read asks layoutConfigs again for the
     * cardsContext settings.
     */
    val layoutConfig: CardLayoutSettings
        get() = layoutConfigs.getConfig(cardsContext)

    override fun handleScrollNearToEnd() {
        observeCards.handleScrollNearToEnd()
    }
}
