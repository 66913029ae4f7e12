/*
 * Serves product data to the app as flows and answers paged card requests for a single product.
 * Product lists are loaded page by page through getListOfItems and held in LastLoadedDataCache
 * instances: one shared list, one per promo code id, and one per product id for read-only lookups.
 * Every public observe method goes through observeProducts. It recomputes when the available
 * payment methods change or when the profile-change stream fires, and that stream has already
 * reset the shared cache by then.
 */
package com.talnemex.common.content.products

import com.talnemex.common.RepoSet
import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.meta.Meta
import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.getListWithTag
import com.talnemex.common.content.CachedCardsRepository
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.helpers.cache.LastLoadedDataCache
import com.talnemex.common.payments.products.dtos.ProductDto
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.kotlin.extensions.coroutine.asFlow
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformLatest

object ProductsRepository : CachedCardsRepository {

    /**
     * Keyed by promo code id. An entry is created on first use in observeProducts and then stays
     * in the map.
     */
    private val promoCodeToProducts =
        ConcurrentHashMap<String, LastLoadedDataCache<List<ProductDto>>>()
    private val contentIdToProductIdsCacheMap =
        ConcurrentHashMap<String, LastLoadedDataCache<List<String>>>()
    /**
     * One cache per product id. It is filled only when a read-only request names a product that is
     * absent from the shared list.
     */
    private val readOnlyProductsCacheMap = ConcurrentHashMap<String, LastLoadedDataCache<ProductDto>>()

    /**
     * Holds every product, loaded across all pages. The constructor is given one hour in
     * milliseconds.
     */
    private val productDtosCache = LastLoadedDataCache(TimeUnit.HOURS.toMillis(1)) {
        getListOfItems { offset, limit ->
            ApiSet.products.getProducts(offset = offset, limit = limit)
        }
    }

    /**
     * onEach resets the cache upstream of shareIn, so a subscriber in observeProducts sees the
     * event only after the reset, and its next getOrReload call fetches again. Eager sharing
     * starts the reset at once, even with no subscribers.
     */
    private val profileChangedAndProductCacheResetEvent = UserInfo
        .profileChangedEvent
        .onEach { productDtosCache.reset() }
        .shareIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly)

    // Requests pages of 100 items until the server reports there are no more.
    private inline fun <T> getListOfItems(
        request: (offset: Int, limit: Int) -> ListItemsResponse<T>
    ): List<T> {
        val items = ArrayList<T>()
        // Each page is appended before hasMore is checked, so the last page is kept. nextOffset is
        // used only when another page is requested.
        var response = request(0, ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL)
        while (true) {
            val meta: Meta = response.meta
            items.addAll(response.data)
            val nextOffset = meta.pagination.nextOffset
            if (!meta.pagination.hasMore) {
                return items
            }
            response = request(nextOffset, ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL)
        }
    }

    /**
     * params must be CardsParams.ParamsForType; any other subtype fails the cast with a
     * ClassCastException.
     */
    override suspend fun requestCardsChunk(
        params: CardsParams,
        ifModifiedSince: String?,
        eTag: String?
    ): DataWithTag<ItemsChunk<CardsParams, CardInfo>> =
        requestCardsChunk(params as CardsParams.ParamsForType, ifModifiedSince, eTag)

    private suspend inline fun requestCardsChunk(
        params: CardsParams.ParamsForType,
        ifModifiedSince: String?,
        eTag: String?
    ): DataWithTag<ItemsChunk<CardsParams, CardInfo>> {
        // cardsType must be CardsType.ProductCards or the cast throws. eTag and ifModifiedSince
        // are passed through unchanged, and the response's tag is returned alongside the chunk.
        val productsResponse = ApiSet.products.getProductCardsItems(
            (params.cardsType as CardsType.ProductCards).productId,
            params.types.map { it.key },
            params.pagination.offset,
            params.pagination.limit,
            mutableMapOf(),
            eTag,
            ifModifiedSince
        )
        val data = productsResponse.getListWithTag()
        return DataWithTag(ApiUtils.responseToCardsChunk(data.list, params), data.eTag)
    }

    /**
     * Builds ParamsForType for one product with only a page limit set and passes it to the
     * inherited getFlow.
     */
    fun getFlow(productId: String, types: List<ContentType>, pageSize: Int) =
        getFlow(
            CardsParams.ParamsForType(
                CardsType.ProductCards(productId),
                types = types,
                pagination = PaginationParams(limit = pageSize)
            )
        )

    /**
     * The content's product ids are fetched once on collection, then observeProducts takes over
     * for those ids. Because readOnly stays false, ids missing from the shared list yield no
     * product.
     */
    fun observeProductsByContent(
        id: String,
        promoCode: PromoCodeItem?
    ) = asFlow {
        getProductIdsByContentId(contentId = id)
    }.transformLatest {
        emitAll(
            observeProducts(
                promoCode = promoCode,
                localIds = it
            )
        )
    }

    private suspend fun getProductIdsByContentId(contentId: String) =
        getListOfItems { offset, limit ->
            ApiSet.products.getProductIdsByContent(
                contentId,
                offset,
                limit
            )
        }.map { it.id }

    /**
     * Emits null when the id is not in the resulting list. With readOnly true, a product missing
     * from the shared list is loaded on its own.
     */
    fun observeProduct(
        id: String,
        promoCode: PromoCodeItem? = null,
        readOnly: Boolean = false
    ) = observeProducts(promoCode, listOf(id), readOnly = readOnly).map { it.firstOrNull() }

    /**
     * Keeps only products whose markers include featured; products with null markers are dropped.
     */
    fun observeFeaturedProducts() =
        observeProducts(
            markers = listOf("featured")
        )

    fun observePromoProducts(promoCode: PromoCodeItem) =
        observeProducts(
            promoCode = promoCode
        )

    fun observeAllProducts() =
        observeProducts()

    /**
     * onStart emits Unit so combine can produce its first list without waiting for a profile
     * change. Example: localIds [a, b], shared ids {a, c} and readOnly true load b alone and
     * prepend it, and the id filter then leaves a and b.
     */
    private fun observeProducts(
        promoCode: PromoCodeItem? = null,
        localIds: List<String>? = null,
        markers: List<String>? = null,
        readOnly: Boolean = false
    ) =
        combine(
            RepoSet.paymentMethods.observeAvailablePaymentMethods(promoCode?.code),
            profileChangedAndProductCacheResetEvent.onStart { emit(Unit) }
        ) { idToPaymentMethod, _ ->
            val allProducts = if (promoCode != null) {
                // With a promo code, the shared list and the readOnly handling are skipped, and
                // only the promo list is filtered below.
                promoCodeToProducts.getOrPut(promoCode.id) {
                    LastLoadedDataCache(TimeUnit.HOURS.toMillis(1)) {
                        getListOfItems { offset, limit ->
                            ApiSet.products.promoProducts(
                                offset,
                                limit,
                                promoCode.id
                            )
                        }
                    }
                }.getOrReload()
            } else {
                val products = productDtosCache.getOrReload()
                // Products requested by id but missing from the common list are loaded one by one
                if (readOnly && localIds != null) {
                    val cachedProductIds = products.map { it.id }.toSet()
                    val localProductIds = localIds.toSet()
                    val idsToLoad = localProductIds - cachedProductIds
                    if (idsToLoad.isNotEmpty()) {
                        val readonlyProducts = idsToLoad.map { id ->
                            readOnlyProductsCacheMap.getOrPut(id) {
                                // Built with 60000 milliseconds; the profile-change reset does not
                                // touch these caches.
                                LastLoadedDataCache(60000L) {
                                    ApiSet.products.getProductById(id).data
                                }
                            }.getOrReload()
                        }
                        readonlyProducts + products
                    } else {
                        products
                    }
                } else {
                    products
                }
            }

            // A null localIds or markers turns that filter off. Markers match on any overlap, so
            // [new, featured] checked against [featured] keeps the product.
            allProducts
                .asSequence()
                .filter { localIds == null || it.id in localIds }
                .filter { markers == null || it.markers?.intersect(markers)?.isNotEmpty() == true }
                .map {
                    // Each product is converted with the latest payment-method map and the promo
                    // code, which may be null.
                    Purchasable.Product.fromData(
                        it,
                        idToPaymentMethod,
                        promoCode
                    )
                }
                .toList()
        }
}
