/*
 * Publishes the payment methods a user can pick, merging saved methods with in-app billing
 * availability and an optional promo code. Card changes reset a shared cache and make active
 * observers reload it. The change stream is collected eagerly on a background scope, so resets
 * happen even with no observers.
 */
package com.talnemex.common.content.paymentMethods

import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.helpers.cache.LastLoadedDataCache
import com.talnemex.common.payments.cards.CardsManager
import com.talnemex.common.payments.inapp.InAppBilling
import com.talnemex.kotlin.extensions.rx.toFlow
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn

object PaymentMethodsRepository {

    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Has no replay, so new observers rely on onStart below for their first list.
     */
    private val paymentsChangedEvent: SharedFlow<Long> =
        CardsManager
            .observeCardsChanges()
            .toFlow()
            .onEach { userPaymentMethodsCache.reset() }
            .shareIn(scope, SharingStarted.Eagerly)

    /**
     * Entries are kept for 60000 ms; unauthorized users get an empty list without the API call,
     * and DTOs that fromDto maps to null are dropped.
     */
    private val userPaymentMethodsCache = LastLoadedDataCache(TimeUnit.MINUTES.toMillis(1)) {
        if (!UserInfo.isAuthorized)
            emptyList()
        else
            ApiSet.payments.getPaymentMethods().data.mapNotNull { PaymentMethodItem.fromDto(it) }
    }

    fun observeAvailablePaymentMethods(
        promoCode: String? = null
    ): Flow<List<PaymentMethodItem>> =
        combine(
            InAppBilling.serviceAvailabilityState,
            paymentsChangedEvent
                .map { userPaymentMethodsCache.getOrReload() }
                .onStart { emit(userPaymentMethodsCache.getOrReload()) }
        ) { isInAppAvailable, userMethods ->
            // In-app methods are offered only while the billing service is available
            val availableMethods = userMethods.filter {
                isInAppAvailable || it !is PaymentMethodItem.Direct.InApp
            }
            // The promo entry is added after filtering, so the in-app check never removes it.
            if (promoCode != null)
                availableMethods + PaymentMethodItem.Direct.Promo(promoCode, null)
            else
                availableMethods
        }
}
