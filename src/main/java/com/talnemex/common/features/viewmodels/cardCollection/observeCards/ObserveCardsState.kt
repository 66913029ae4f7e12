/*
 * Turns the cards observed through ObserveWithCards into CardsState. Each emission is wrapped in a
 * single group and passed to DeleteItemsUseCase, and every selection it emits is paired with that
 * emission's loading flag. DeleteItemsHandler calls are delegated to the use case. The init block
 * registers a deletion callback that runs deleteItems on an IO coroutine.
 */
package com.talnemex.common.features.viewmodels.cardCollection.observeCards

import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.features.deletion.DeleteItemsHandler
import com.talnemex.common.features.deletion.DeleteItemsUseCase
import com.talnemex.common.features.selection.ItemsGroup
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ObserveCardsState(
    private val scope: Scope,
    val deleteItemsUseCase: DeleteItemsUseCase<CardItem> = scope.getInstance(),
    private val observeWithCards: ObserveWithCards,
    private val deleteItems: (suspend (List<CardItem>) -> Unit)? = null,
) : CanHandleScrollNearToEnd, DeleteItemsHandler<String> by deleteItemsUseCase {
    /**
     * Each callback launches in a new scope that has a SupervisorJob and is not tied to this
     * object's lifetime. When deleteItems is null, the launched coroutine does nothing.
     */
    init {
        deleteItemsUseCase.setDeleteItemsCallback {
            CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                deleteItems?.invoke(it)
            }
        }
    }

    /**
     * The lambda passed to observeWithCards calls cleanLocalIdsOnNextIteration. transformLatest
     * drops the previous inner flow whenever a new cards state arrives. The use case's second
     * argument is true only when deleteItems was supplied.
     */
    operator fun invoke(): Flow<CardsState> =
        observeWithCards.invoke {
            deleteItemsUseCase.cleanLocalIdsOnNextIteration()
        }.transformLatest { cardsState ->
            val cardsGroup = ItemsGroup("stub", items = cardsState.items)
            deleteItemsUseCase.invoke(listOf(cardsGroup), deleteItems != null).mapLatest {
                CardsState(it, cardsState.isLoading)
            }.let { emitAll(it) }
        }

    override fun handleScrollNearToEnd() = observeWithCards.handleScrollNearToEnd()
}
