/*
 * Follows the purchasable content for an identity and promo code and turns each content status
 * into a ContentPaymentsOptionsState paired with the latest content. Each new Content is stored in
 * a field, which the mapping step and setRentPlan both read.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions

import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import toothpick.InjectConstructor

@InjectConstructor
class ObserveContentPaymentOptionsState(
    private val observeContentStatus: ObserveContentStatus
) {
    /**
     * Holds the latest Content seen by invoke. It stays null until one arrives.
     */
    private var content: Purchasable.Content? = null

    operator fun invoke(
        contentIdentity: PurchasableIdentity.Content,
        promoCode: PromoCodeItem?
    ): Flow<ContentPaymentsOptionsState> {
        return UseCaseSet.observePurchasable(contentIdentity, promoCode)
            .transformLatest {
                when (it) {
                    is Purchasable.Content -> {
                        content = it
                        emitAll(
                            observeContentStatus(it) ?: flowOf(null)
                        )
                    }

                    else -> {
                        // Non-content purchasables yield null, which filterNotNull then drops.
                        emitAll(flowOf(null))
                    }
                }
            }
            .filterNotNull()
            .map { ContentPaymentsOptionsState(it, content!!) }
    }

    /**
     * Runs action with the stored content and the given plan. It returns null and does nothing if
     * no Content has arrived yet.
     */
    fun setRentPlan(
        rentPlan: PlanItem.Rent,
        action: (Purchasable.Content, PlanItem.Rent) -> Unit
    ) = content?.let { action(it, rentPlan) }

}
