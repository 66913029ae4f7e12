/*
 * Produces a flow of the given cards as they should currently appear, swapping in a card's mutated
 * version while one of its mutation intervals covers the current time from UseCaseSet.ntp. The
 * private mutation flow reads cached mutations, loads the rest from the server, then sleeps until
 * the earliest future interval end before repeating. Each mutation map it emits restarts, through
 * transformLatest, a combined flow that steps through every card's mutations.
 */
package com.talnemex.common.content.cards.cases

import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsRepository
import com.talnemex.common.content.cards.mutations.CardMutationState
import com.talnemex.common.content.cards.mutations.CardMutationsWithInterval
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import toothpick.InjectConstructor

@InjectConstructor
class ObserveCurrentCardFromMutations(
    private val cardsRepository: CardsRepository
) {
    operator fun invoke(cards: List<CardInfo>, cardsContext: CardsContext): Flow<List<CardInfo>> {
        return observeCurrentMutationsForCards(cards, cardsContext)
            .transformLatest { mutatedCards ->
                emitAll(
                    if (mutatedCards.isNotEmpty()) {
                        // combine emits only once every per-card flow has emitted, and its list
                        // keeps the input order of cards.
                        combine(
                            cards.map { observeCurrentCardFromMutations(it, mutatedCards[it.id]?.cardMutations) },
                        ) { cards -> cards.toList() }
                    } else flowOf(cards)
                )
            }
    }

    private fun observeCurrentMutationsForCards(list: List<CardInfo>, context: CardsContext): Flow<Map<String, CardMutationsWithInterval>> =
        flow {
            // Only mutable cards are queried; with none, a single empty map makes invoke emit the
            // input list unchanged.
            val mutableCardIds = list.filter { it.mutable }.map { it.id }.toSet()
            if (mutableCardIds.isEmpty()) {
                emit(emptyMap())
                return@flow
            }
            while (true) {
                val currentTime = UseCaseSet.ntp.currentTimeMillis
                val cachedMutations = cardsRepository.getCachedMutations(context.value, mutableCardIds, currentTime)
                emit(cachedMutations)
                // Cards that already have cached mutations are left out of the server load.
                val notCachedCards = mutableCardIds.filterNot { it in cachedMutations.keys }.toSet()
                val serverMutations = cardsRepository.loadCardMutations(notCachedCards, currentTime, context)

                // With Map plus, the cached entry wins if an id appears in both maps.
                val allMutations = serverMutations + cachedMutations
                if (serverMutations.isNotEmpty()) emit(allMutations)

                // Wait until the earliest still-active mutation ends (plus a second), then reload
                val timeAfterLoad = UseCaseSet.ntp.currentTimeMillis
                // Example: interval ends at 5000 and 9000 with now 6000 give 9000, so the delay is
                // 9000 - 6000 + 1000 = 4000 ms; with no future end the loop breaks and the flow
                // completes.
                val nextCardMutationStartTime = allMutations.map { it.value.interval.end.time }.filter { it > timeAfterLoad }.minOrNull()
                if (nextCardMutationStartTime != null) {
                    val timeBeforeNextMutation = nextCardMutationStartTime - timeAfterLoad + 1000L
                    delay(timeBeforeNextMutation)
                } else break
            }
        }

    /**
     * Mutations are handled in list order: the original card is shown until a mutation starts,
     * then the mutated card until one second after that mutation ends.
     */
    private fun observeCurrentCardFromMutations(info: CardInfo, serverCardMutations: List<CardMutationState>?): Flow<CardInfo> = flow {
        var cardInterceptedByMutation = false
        serverCardMutations?.forEach { m ->
            val now = UseCaseSet.ntp.currentTimeMillis
            if (now < m.interval.start.time) {
                emit(info)
                delay(m.interval.start.time - now)
            }
            if (m.interval.containsTime(UseCaseSet.ntp.currentTimeMillis)) {
                cardInterceptedByMutation = true
                emit(m.cardInfo)
                val delayToNextMutation = m.interval.end.time - UseCaseSet.ntp.currentTimeMillis + 1000
                delay(delayToNextMutation)
            }
        }
        // No mutation was active: fall back to the original card
        if (!cardInterceptedByMutation) {
            emit(info)
        }
    }
}
