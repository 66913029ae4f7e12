/*
 * Counts the cards in one collection that match optional filters by passing the filters' API
 * parameters to the repository; a null filter sends an empty parameter map.
 */
package com.talnemex.common.content.cards.cases

import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.cards.CardsRepository
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class CardsCountForFilter(
    scope: Scope,
    private val collectionId: String
) {
    private val cardsRepository: CardsRepository = scope.getInstance()

    /**
     * Suspends until the repository returns the count, for example when a filter screen shows how
     * many cards would match.
     */
    suspend operator fun invoke(filterOptions: CollectionFiltersItem?): Int =
        cardsRepository.getCardsCount(CardsParams.ParamsForCollection(collectionId, filterOptions?.buildApiParams() ?: emptyMap()))
}
