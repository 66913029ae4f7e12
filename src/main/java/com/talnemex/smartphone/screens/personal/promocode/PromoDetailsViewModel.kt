/*
 * Gathers everything a promo code unlocks into one list: products from the injected use case and
 * rent plans from the repository. That list is wrapped in a PageStateHandler for the screen.
 */
package com.talnemex.smartphone.screens.personal.promocode

import androidx.lifecycle.ViewModel
import com.talnemex.common.RepoSet
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.difflist.WithId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class PromoDetailsViewModel(
    val promoCode: PromoCodeItem,
    scope: Scope,
) : ViewModel() {
    /**
     * This is resolved from the Toothpick scope once, when the view model is created, and then
     * invoked like a function.
     */
    private val observeAvailableProducts = scope.getInstance<ObserveAvailableProductsByPromoCode>()

    /**
     * combine emits only after both sources have produced a value. It then re-emits whenever
     * either source changes, always placing the products before the rent plans.
     */
    private val loadStateFlow: Flow<List<WithId>> = combine(
        observeAvailableProducts(promoCode),
        RepoSet.rentPlans.observeRentPlansForPromoCode(promoCode)
    ) { products, rentPlans -> products + rentPlans }

    val stateHandler: PageStateHandler<List<WithId>> = PageStateHandler(loadStateFlow)
}
