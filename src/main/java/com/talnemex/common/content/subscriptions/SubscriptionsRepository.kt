/*
 * Fetches every subscription page by page and returns only the active ones as items.
 */
package com.talnemex.common.content.subscriptions

import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.content.subscriptions.dtos.SubscriptionDto
import com.talnemex.common.content.subscriptions.items.SubscriptionItem

object SubscriptionsRepository {
    suspend fun getAllSubscriptions(): List<SubscriptionItem> {
        val result = ArrayList<SubscriptionDto>()
        var offset = 0
        // Loads pages until the server reports there are no more
        while (true) {
            // Each request asks for ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL items from the current
            // offset.
            val response = ApiSet.subscriptions.subscriptions(offset, ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL)
            val meta = response.meta
            result.addAll(response.data)
            val nextOffset = meta.pagination.nextOffset
            if (!meta.pagination.hasMore) {
                // Filtering happens once after all pages are collected, so inactive entries still
                // count toward paging.
                return SubscriptionItem.fromDtos(result, activeOnly = true)
            }
            // The next offset comes from the server's pagination, not from offset plus limit.
            offset = nextOffset
        }
    }
}
