/*
 * Exposes the user's saved cards as a stream derived from the available payment methods, and
 * deletes a card through the payments API.
 */
package com.talnemex.common.content.paymentCards

import com.talnemex.common.RepoSet
import com.talnemex.common.api.ApiSet
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.paymentMethods.PaymentMethodsRepository
import com.talnemex.common.payments.cards.CardsManager
import com.talnemex.common.payments.cards.PaymentCardItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import toothpick.InjectConstructor

@InjectConstructor
class PaymentCardsRepository {

    /**
     * Each emitted list of methods keeps only the ExistingCard entries and unwraps their cards, so
     * a list with no saved cards yields an empty list.
     */
    fun observePaymentCards(): Flow<List<PaymentCardItem>> =
        RepoSet.paymentMethods.observeAvailablePaymentMethods().mapLatest { methods ->
            methods.filterIsInstance<PaymentMethodItem.Direct.ExistingCard>().map { it.card }
        }

    suspend fun deleteCard(item: PaymentCardItem) {
        // A failed delete is ignored; the cards list is refreshed either way.
        runCatching {
            ApiSet.payments.deletePaymentMethod(item.id)
        }
        CardsManager.onCardsListChanged()
    }
}
