/*
 * Builds rent plan items for a content id or a promo code by pairing each emission of available
 * payment methods with plan data, and loads rent plan cards. Plan lists requested by content id
 * alone go through a shared per-id cache map. Promo code and id-less requests call the API on
 * every emission.
 */
package com.talnemex.common.content.rentPlans

import com.talnemex.common.RepoSet
import com.talnemex.common.api.ApiSet
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.helpers.cache.LastLoadedDataCache
import com.talnemex.common.payments.products.dtos.RentPlanDto
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object RentPlansRepository {

    /**
     * Keyed by content id. Entries are created lazily in getRentPlanDtosByContentId and never
     * removed in this object.
     */
    private val rentsPlanDtosCacheMap: ConcurrentHashMap<String, LastLoadedDataCache<List<RentPlanDto>>> =
        ConcurrentHashMap()

    fun observeRentPlansForPromoCode(promoCode: PromoCodeItem): Flow<List<PlanItem.Rent>> =
        observeRentPlans(id = null, promoCode = promoCode)

    fun observeRentPlans(
        id: String?,
        promoCode: PromoCodeItem?
    ): Flow<List<PlanItem.Rent>> {
        // Each emission of payment methods, looked up by the promo code string if there is one,
        // runs the plan lookup again.
        return RepoSet.paymentMethods.observeAvailablePaymentMethods(promoCode?.code)
            .map { paymentMethods ->
                // Plans for a plain content id come from the cache; promo code requests always go to the API.
                val rentPlansDto =
                    if (promoCode != null || id == null) ApiSet.rentPlans.getRentPlans(
                        resourceId = id,
                        catalogPromoId = promoCode?.id
                    ).data else getRentPlanDtosByContentId(id)
                // DTOs for which fromDto returns null are dropped, so the result can be shorter
                // than the DTO list, or empty.
                rentPlansDto.mapNotNull {
                    PlanItem.Rent.fromDto(
                        planDto = it,
                        methods = paymentMethods,
                        promoId = promoCode?.id
                    )
                }
            }
    }

    suspend fun getRentPlanCards(
        id: String?,
        productTypes: Array<ContentType>
    ): List<CardInfo> {
        // Content types are sent as their keys joined by commas, so keys a and b become "a,b". An
        // empty array sends an empty string.
        return ApiSet.rentPlans.getRentPlansCards(
            filterResourceTypeIn = productTypes.joinToString(",") { it.key },
            filterRentPlanIdIn = id
        ).data.mapNotNull {
            CardInfo.fromDto(it)
        }
    }

    private suspend fun getRentPlanDtosByContentId(id: String): List<RentPlanDto> {
        // When two coroutines miss at the same time, putIfAbsent keeps the first cache stored and
        // the other new instance is discarded. This way every caller for an id shares one cache
        // and one load lambda.
        val cache = rentsPlanDtosCacheMap[id] ?: LastLoadedDataCache(
            resetByTimeoutMs = 60_000,
            load = { ApiSet.rentPlans.getRentPlans(resourceId = id).data }
        ).let { newCache ->
            rentsPlanDtosCacheMap.putIfAbsent(id, newCache) ?: newCache
        }

        return cache.getOrReload()
    }
}
