/*
 * Declares the Retrofit calls for rent plans and rent plan cards: the plans endpoint filters by
 * resource id and an optional catalog promo, and the cards endpoint filters by resource types and
 * plan ids.
 */
package com.talnemex.common.content.rentPlans

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.content.cards.CardDto
import com.talnemex.common.payments.products.dtos.RentPlanDto
import retrofit2.http.GET
import retrofit2.http.Query

interface RentPlansApiInterface {
    @GET(
        value = "/v3/purchases/rent_plans.json?" +
                "expand[tvod_plan]=phases,phases.promos&" +
                "expand[est_plan]=phases,phases.promos"
    )
    suspend fun getRentPlans(
        @Query("filter[resource_id_in]") resourceId: String?,
        @Query("catalog_promo_id") catalogPromoId: String? = null
    ): ListItemsResponse<RentPlanDto>

    @GET(value = "/v3/rent_plan_cards.json")
    suspend fun getRentPlansCards(
        @Query("filter[resource_type_in]") filterResourceTypeIn: String?,
        @Query("filter[rent_plan_id_in]") filterRentPlanIdIn: String?
    ): ListItemsResponse<CardDto>
}
