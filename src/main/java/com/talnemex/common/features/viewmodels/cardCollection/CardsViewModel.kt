/*
 * Backs a card-collection screen. It builds an ObserveCardsState on top of an ObserveWithCards
 * loader, wraps the resulting state in a PageStateHandler, and forwards scroll-near-end signals to
 * it so more cards can load. The card type decides how items are deleted: favourites go through
 * the favorites manager, and continue-watching entries go through the repository followed by a
 * progress-changed event. Every other type gets no deletion. Layout settings are looked up by the
 * cards context.
 */
package com.talnemex.common.features.viewmodels.cardCollection

import androidx.lifecycle.ViewModel
import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.configs.LayoutConfigs
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cardCollection.CardLayoutSettings
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.continuewatching.ContinueWatchingRepository
import com.talnemex.common.content.watchprogress.WatchProgressChangedEvent
import com.talnemex.common.features.deletion.DeleteItemsHandler
import com.talnemex.common.features.viewmodels.cardCollection.observeCards.CardsState
import com.talnemex.common.features.viewmodels.cardCollection.observeCards.ObserveCardsState
import com.talnemex.common.features.viewmodels.cardCollection.observeCards.ObserveWithCards
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class CardsViewModel(
    type: CardsType,
    private val cardsContext: CardsContext,
    contentTypes: List<ContentType>,
    id: String? = null,
    private val scope: Scope = KTP.openRootScope().openSubScope(CardsViewModel::class.java),
) : ViewModel(), CanHandleScrollNearToEnd {
    /**
     * Passed into ObserveWithCards, so the loader and this view model hold the same list state
     * object.
     */
    val displayedListState = DisplayedListState()

    private val layoutConfigs: LayoutConfigs = RepoSet.config.layoutConfigs

    private val observeCards =
        ObserveCardsState(
            scope = scope,
            observeWithCards = ObserveWithCards(
                scope = scope,
                type = type,
                contentTypes = contentTypes,
                cardsContext = cardsContext,
                recommendationContext = id,
                displayedListState = displayedListState
            ),
            deleteItems = when (type) {
                is CardsType.UserBased.Favourites ->
                    { cards ->
                        UseCaseSet.favoritesManager.removeFromFavorites(cards.mapNotNull {
                            // A card without a content type or a resource id is dropped by
                            // mapNotNull rather than failing the whole removal.
                            val contentType = it.cardInfo.contentType
                            if (contentType != null) {
                                it.cardInfo.resourceId?.let { resourceId ->
                                    ContentIdentity(resourceId, contentType)
                                }
                            } else null
                        })
                    }
                is CardsType.UserBased.ContinueWatching ->
                    { cards ->
                        scope.getInstance<ContinueWatchingRepository>()
                            .removeWatchProgresses(cards.mapNotNull { it.cardInfo.resourceId })
                        // Announces the watch-progress change only after the removal call has been
                        // made.
                        WatchProgressChangedEvent.send()
                    }
                else -> null
            }
        )

    val deleteItemsHandler: DeleteItemsHandler<String> = observeCards.deleteItemsUseCase
    /**
     * Every UserBased type, not only the two deletable ones, marks the page as requiring
     * authentication.
     */
    val stateHandler: PageStateHandler<CardsState> =
        PageStateHandler(observeCards(), isAuthRequired = type is CardsType.UserBased)

    fun getLayoutConfig(): CardLayoutSettings =
        layoutConfigs.getConfig(cardsContext)

    override fun handleScrollNearToEnd() {
        observeCards.handleScrollNearToEnd()
    }
}
