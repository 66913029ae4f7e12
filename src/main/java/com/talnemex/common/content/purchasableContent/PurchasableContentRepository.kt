/*
 * Builds a live view of purchasable content by combining its rent-plan and product streams, both
 * filtered by the optional promo code. Whenever either stream emits, the title is looked up from
 * the movies, series or channels repository by content type, and wrapped with the latest plans and
 * products.
 */
package com.talnemex.common.content.purchasableContent

import com.talnemex.common.RepoSet
import com.talnemex.common.content.ContentType
import com.talnemex.common.payments.products.items.PromoCodeItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

object PurchasableContentRepository {
    fun observeContent(purchasableContent: PurchasableIdentity.Content, item: PromoCodeItem?): Flow<Purchasable.Content> =
        combine(
            RepoSet.rentPlans.observeRentPlans(purchasableContent.id, item),
            RepoSet.products.observeProductsByContent(purchasableContent.id, item)
        ) { plans, products ->
            Purchasable.Content.fromData(
                id = purchasableContent.id,
                title = when (purchasableContent.contentIdentity.type) {
                    // The title lookup runs again on every combined emission, not once per flow.
                    ContentType.MOVIES -> RepoSet.movies.getMovieDetails(purchasableContent.id).info.name
                    ContentType.SERIES -> RepoSet.series.getSeriesDetails(purchasableContent.contentIdentity).info.name
                    // Other content types, or a null name, fall back to an empty title.
                    ContentType.CHANNELS -> RepoSet.channels.get(purchasableContent.id).info.name
                    else -> null
                } ?: "",
                type = purchasableContent.contentIdentity.type,
                rentPlans = plans,
                products = products
            )
        }
}
