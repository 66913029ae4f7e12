/*
 * Loads every page of payment history and turns each entry into a domain item. It returns the
 * items with the most recent update first. An entry that fails to convert is logged and left out,
 * so the other entries are still returned.
 */
package com.talnemex.common.content.payments

import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils
import com.talnemex.utils.Log
import toothpick.InjectConstructor

@InjectConstructor
class PaymentsRepository {
    suspend fun getPaymentHistory(): List<PaymentHistoryEntryItem> {
        val dtos = ArrayList<PaymentHistoryEntryDto>()
        var offset = 0
        // Load page after page until the server reports there is nothing more
        while (true) {
            val response = ApiSet.payments.getPaymentHistory(offset, ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL)
            val meta = response.meta
            dtos.addAll(response.data)
            // The next offset comes from the server's pagination meta rather than from counting
            // the received items.
            offset = meta.pagination.nextOffset
            if (!meta.pagination.hasMore) break
        }
        return dtos.mapNotNull {
            try {
                PaymentHistoryEntryItem.fromDto(it)
            } catch (e: Throwable) {
                Log.e { "Error parsing PaymentHistoryEntryDto - $e" }
                null
            }
        }.sortedByDescending { it.updatedAt.time }
    }
}
