/*
 * Builds the flow of products offered for a promo code. The sign-in check runs once per invoke
 * call, so a flow already returned keeps its branch. For signed-in users, the promo products pass
 * through the subscriptions-and-products use case and purchased ones are dropped. Otherwise the
 * repository flow is returned unchanged.
 */
package com.talnemex.smartphone.screens.personal.promocode

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.products.items.PromoCodeItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObserveAvailableProductsByPromoCode {
    operator fun invoke(promoCodeItem: PromoCodeItem): Flow<List<Purchasable.Product>> = if (UserInfo.isAuthorized()) {
        UseCaseSet.observeSubscriptionsAndProducts(
            RepoSet.products.observePromoProducts(promoCodeItem)
        ).map {
            it.products.filter {
                it.paymentStatus != PaymentStatus.Purchased
            }
        }
    } else {
        RepoSet.products.observePromoProducts(promoCodeItem)
    }
}
