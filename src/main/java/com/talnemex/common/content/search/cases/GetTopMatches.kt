/*
 * Loads search matches once from the search repository and returns a flow that keeps them current.
 * Only mutable cards are handed to the mutation observer, under the "search" screen context, and
 * each mutation list it emits is overlaid on the initial matches by id before mapping to
 * TopMatchItem.
 */
package com.talnemex.common.content.search.cases

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.cards.cases.ObserveCurrentCardFromMutations
import com.talnemex.common.content.search.SearchRepository
import com.talnemex.common.content.search.TopMatchItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class GetTopMatches(
    private val searchRepository: SearchRepository,
    private val cardsMutation: ObserveCurrentCardFromMutations
) {
    /**
     * The repository is queried when invoke runs, not when the flow is collected. For initial [A,
     * B] and mutations [B2], the flow emits [A, B2]. Order always follows the initial list.
     * Mutations whose id matches no initial card are ignored, and for duplicate ids the first
     * mutation wins.
     */
    suspend operator fun invoke(search: CardsParams.ParamsForSearch): Flow<List<TopMatchItem>> = searchRepository
        .getCardsForSearch(search)
        .items
        .let { initialTopMatches ->
            cardsMutation.invoke(
                initialTopMatches.filter { it.mutable },
                CardsContext.Screen("search")
            )
                // Emit the unmodified matches right away, before any mutation arrives
                .onStart { emit(emptyList()) }
                .mapLatest { mutations ->
                    initialTopMatches.map { cardInfo ->
                        mutations
                            .find { info -> cardInfo.id == info.id }
                            .let { mutation -> mutation ?: cardInfo }
                    }.map { info -> TopMatchItem.fromCardInfo(info) }
                }
        }
}
