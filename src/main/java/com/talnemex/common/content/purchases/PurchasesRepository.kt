/*
 * Fetches one page of purchases from the API and turns each returned item into a Purchase with
 * Purchase.from.
 */
package com.talnemex.common.content.purchases

import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils.mapResponseToChunk
import com.talnemex.common.api.PaginationParams
import toothpick.InjectConstructor

@InjectConstructor
class PurchasesRepository {
    /**
     * The copy(offset = it) lambda lets mapResponseToChunk make params that differ only in offset,
     * so the limit is kept.
     */
    suspend fun get(paginationParams: PaginationParams) = mapResponseToChunk(
            ApiSet.purchases.get(paginationParams.offset, paginationParams.limit),
            paginationParams,
            { copy(offset = it) }
        ) { Purchase.from(it) }
}
