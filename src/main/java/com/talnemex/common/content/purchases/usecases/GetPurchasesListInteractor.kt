/*
 * Loads one page of the user's purchases. The call is made only for an authorized user with
 * purchases enabled; otherwise an empty chunk is returned at once.
 */
package com.talnemex.common.content.purchases.usecases

import com.talnemex.common.api.PaginationParams
import com.talnemex.common.api.UserInfo
import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.purchases.Purchase
import com.talnemex.common.payments.ApiSubscriptions
import com.talnemex.incremental.list.ItemsChunk
import rx.Single

object GetPurchasesListInteractor {
    fun interact(params: PaginationParams): Single<ItemsChunk<PaginationParams, Purchase>> {
        return if (UserInfo.isAuthorized && globalConfig.baseConfig.purchasesEnabled) {
            // The paging parameters go straight to the request, and mapItems converts each item
            // with Purchase.from.
            ApiSubscriptions().getPurchases(params)
                .map { chunk ->
                    chunk.mapItems { Purchase.from(it) }
                }
        } else {
            Single.just(
                ItemsChunk(
                    emptyList()
                )
            )
        }

    }
}
