/*
 * Works out whether ads should show and whether a disable-ads button should be offered, as a
 * stream of AdAvailabilityState. A cache loads the set of product ids that carry the configured
 * ad-disabling add-on. Each time subscriptions change, the user's subscriptions are checked
 * against that set. The result is combined with the profile's own ad flag, so either source can
 * turn ads off.
 */
package com.talnemex.common.features.advertisement

import com.talnemex.common.TvApplication
import com.talnemex.common.api.UserInfo
import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.common.helpers.rx.RxSingleCache
import com.talnemex.common.payments.ApiSubscriptions
import com.talnemex.common.payments.SubscriptionsManager
import com.talnemex.kotlin.extensions.rx.flowAsObservable
import com.talnemex.utils.Log
import rx.Observable
import rx.Single

class ObserveAdEnabledInteractor {
    /**
     * Gives an empty set without a network call when the config has no disable-ads product id,
     * which later hides the button.
     */
    private val productIdsWithAddOnCache = RxSingleCache(true) {
        val disableAdsProductId = globalConfig.baseConfig.adsDisableProductId
        if (disableAdsProductId.isEmpty()) {
            Single.just(emptySet())
        } else {
            ApiSubscriptions().getProductsWithAddOn(disableAdsProductId)
                .map { products -> products.map { it.id }.toSet() }
        }
    }

    fun interact(): Observable<AdAvailabilityState> {
        if (!TvApplication.isAdvertisementSupported()) return Observable.just(AdAvailabilityState(false, false))

        // combineLatest emits only after both sources have emitted once; a null profile counts as
        // allowing ads.
        return Observable.combineLatest(
            flowAsObservable { UserInfo.profileFlow },
            productIdsWithAddOnCache.get().toObservable()
                .flatMap { productIds ->
                    if (productIds.isEmpty())
                        Observable.just(AdAvailabilityState(true, false))
                    else checkSubscription(productIds).map {
                        AdAvailabilityState(
                            adsEnabled = it,
                            disableAdsButtonEnabled = true
                        )
                    }
                }
        ) { profile, adState ->
            adState.copy(
                adsEnabled = (profile?.isAdsEnabled ?: true) && adState.adsEnabled
            )
        }
            .distinctUntilChanged()
    }

    /**
     * Emits true while no subscription is for a product in productIds; an error becomes false,
     * which reports ads as off.
     */
    private fun checkSubscription(productIds: Set<String>): Observable<Boolean> =
        SubscriptionsManager.observeSubscriptionsChanged()
            .flatMap {
                // Unauthorized users are matched against an empty list, which leaves ads enabled.
                if (UserInfo.isAuthorized) {
                    Log.d(this, "checking if ad enabled")
                    ApiSubscriptions().getSubscriptions().map {
                        SubscriptionItem.fromDtos(it, true)
                    }.toObservable()
                } else Observable.just(emptyList<SubscriptionItem>())
            }
            .map { subscriptions ->
                // Ads stay enabled unless the user owns one of the ad-disabling products
                subscriptions.none { productIds.contains(it.product.id) }
            }
            .onErrorReturn { false }

}
