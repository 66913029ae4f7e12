/*
 * Declares the paged Retrofit call for the subscriptions list, with a fixed query that expands
 * each subscription's plan.product, phase, next_phase and autorenew and trims the product and plan
 * fields.
 */
package com.talnemex.common.content.subscriptions

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.content.subscriptions.dtos.SubscriptionDto
import retrofit2.http.GET
import retrofit2.http.Query

interface SubscriptionsApiInterface {

    @GET("/v1/subscriptions.json?" + SUBSCRIPTION)
    suspend fun subscriptions(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): ListItemsResponse<SubscriptionDto>

    companion object {
        // Retrofit appends the page[offset] and page[limit] params after this fixed query.
        const val SUBSCRIPTION = "expand[subscription]=plan.product,phase,next_phase,autorenew&" +
                "fields[product]=id,name&" +
                "fields[plan]=id,product"
    }
}
