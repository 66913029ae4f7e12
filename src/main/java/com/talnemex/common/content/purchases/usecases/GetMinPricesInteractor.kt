/*
 * Looks up the lowest purchase price for each content resource and returns a map from resource id
 * to price. The suspend entry point only awaits the Rx one. Both return an empty map without
 * calling the server when purchases are disabled in the global config or when no requested item
 * has a supported content type.
 */
package com.talnemex.common.content.purchases.usecases

import com.talnemex.common.api.Api
import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.SimplePrice
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.kotlin.extensions.rx.await
import rx.Single

object GetMinPricesInteractor {
    /**
     * Used when the caller passes no type, so prices for both TVOD and EST plans are requested.
     */
    private val allPaymentPlanTypes = listOf(PlanItem.Rent.Type.TVOD, PlanItem.Rent.Type.EST)
    private val supportedContentTypes = setOf(
        ContentType.AUDIOSHOWS,
        ContentType.EPISODES,
        ContentType.MOVIES,
        ContentType.SERIES,
        ContentType.AUDIOSHOW_PARTS,
    )

    suspend fun interact(params: List<PurchasableIdentity.Content>, type: PlanItem.Rent.Type? = null): Map<String, SimplePrice> =
        interactRx(params, type).await()

    fun interactRx(content: List<PurchasableIdentity.Content>, type: PlanItem.Rent.Type? = null): Single<Map<String, SimplePrice>> {
        return if (globalConfig.baseConfig.purchasesEnabled) {
            // Items of other content types are dropped before the request; if all are dropped, the
            // empty branch below is taken.
            val filteredContent = content.filter {
                supportedContentTypes.contains(it.contentIdentity.type)
            }
            if (filteredContent.isNotEmpty()) {
                // A non-null type narrows the request to that single plan type.
                Api().getBestPrices(filteredContent, if (type == null) allPaymentPlanTypes else listOf(type))
                    .map { products ->
                        products.flatMap { product ->
                            val simplePrice = SimplePrice.from(product)
                            // A product whose price SimplePrice.from returns null contributes
                            // nothing. Otherwise every resource of the product maps to the same
                            // price. If two products list the same resource id, toMap keeps the
                            // later pair.
                            simplePrice?.let {
                                product.resources.map { resource ->
                                    resource.id to simplePrice
                                }
                            }.orEmpty()
                        }.toMap()
                    }
            } else {
                Single.just(emptyMap())
            }
        } else {
            Single.just(emptyMap())
        }
    }
}
