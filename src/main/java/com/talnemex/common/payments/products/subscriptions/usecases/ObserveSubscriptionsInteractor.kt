/*
 * Builds a stream of the user's subscriptions, deduplicated to one per product, refetched on each
 * subscriptions-changed signal and tagged with that signal's timestamp. observe() picks the
 * source, and getSubscriptions() fetches, converts and filters the list; switchMap drops a fetch
 * still running when a newer signal arrives. Unauthorized users get a single empty list.
 */
package com.talnemex.common.payments.products.subscriptions.usecases

import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.base.WithTimestamp
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.common.payments.ApiSubscriptions
import com.talnemex.common.payments.SubscriptionsManager
import rx.Observable
import rx.Single

object ObserveSubscriptionsInteractor {
    fun observe(): Observable<WithTimestamp<List<SubscriptionItem>>> {
        // Authorization is read once when observe() is called, so logging in or out later does not
        // switch the stream.
        return if (UserInfo.isAuthorized()) {
            SubscriptionsManager.observeSubscriptionsChanged()
                .switchMap { timestamp ->
                    getSubscriptions()
                        .map { WithTimestamp(timestamp, it) }
                        .toObservable()
                }
        } else {
            Observable.just(WithTimestamp(data = listOf()))
        }
    }

    private fun getSubscriptions(): Single<List<SubscriptionItem>> {
        return ApiSubscriptions().getSubscriptions()
            .map { SubscriptionItem.fromDtos(it) }
            .map { items ->
                val uniqueActive = HashMap<String, SubscriptionItem>()
                for (subscription in items) {
                    val uSub = uniqueActive[subscription.product.id]

                    val uSubTime = uSub?.expiresAt?.time ?: 0L
                    val subTime = subscription.expiresAt?.time ?: 0L

                    // The stored item is replaced only when it is inactive and the new one is
                    // active or expires strictly later; a missing expiresAt counts as 0. Example:
                    // inactive items A (expires 100) then B (expires 200) keep B, while for two
                    // active items the first one seen stays.
                    if (
                        uSub == null // when there is no value for the current product
                        || !(
                                // prefer active subscription first over the cancelled one
                                (uSub.isActive || !subscription.isActive)
                                        && (
                                        // if both subscriptions are inactive, choose the one that expires later
                                        uSub.isActive ||  uSubTime >= subTime)
                                )
                    ) {
                        uniqueActive[subscription.product.id] = subscription
                    }
                }
                val selectedIds = HashSet<String>()
                for (uSub in uniqueActive.entries) {
                    selectedIds.add(uSub.value.id)
                }
                // Filtering the original list keeps the API order, and any items that share a
                // selected id all pass.
                items.filter { it.id in selectedIds }
            }
    }
}
