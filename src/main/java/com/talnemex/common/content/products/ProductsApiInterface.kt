/*
 * Declares the Retrofit endpoints for subscription products: one product by id, a product's card
 * items, product ids by content, filtered product lists and promo products. The PRODUCT and
 * PROMO_PRODUCT strings are interpolated into the paths and set which fields and nested relations
 * the server expands. List calls page with offset and limit.
 */
package com.talnemex.common.content.products

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.cards.CardDto
import com.talnemex.common.payments.products.dtos.IdDto
import com.talnemex.common.payments.products.dtos.ProductDto

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ProductsApiInterface {

    /**
     * The id fills the path segment, and Retrofit drops a null catalogPromoId, so that parameter
     * is sent only when given.
     */
    @GET("/v1/subscriptions/products/{id}.json?$PRODUCT")
    suspend fun getProductById(
        @Path("id") id: String,
        @Query("catalog_promo_id") catalogPromoId: String? = null
    ): OneItemResponse<ProductDto>

    /**
     * Each resource type becomes a repeated filter parameter. The raw Response is returned so
     * callers can read the status and headers, for example a 304 when the If-None-Match or
     * If-Modified-Since values still match. Null headers are omitted.
     */
    @GET("/v3/subscriptions/products_items?sort=relevance")
    suspend fun getProductCardsItems(
        @Query("filter[product_id_eq]") productId: String,
        @Query("filter[resource_type_in]") resourceTypes: List<String>,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @QueryMap queryMap: MutableMap<String, String>,
        @Header("If-None-Match") ifNoneMatch: String? = null,
        @Header("If-Modified-Since") ifModifiedSince: String? = null
    ): Response<ListItemsResponse<CardDto>>

    /**
     * Requests only the id field, so each result is just an IdDto.
     */
    @GET("/v1/subscriptions/products?filter[type_in]=base&sort=relevance&fields[product]=id")
    suspend fun getProductIdsByContent(
        @Query("filter[resource_id_in]") resourceIdIn: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
    ): ListItemsResponse<IdDto>

    /**
     * Any filter left null is omitted, so with all three null only the base type and paging
     * restrict the list.
     */
    @GET("/v1/subscriptions/products?filter[type_in]=base&sort=relevance&$PRODUCT")
    suspend fun getProducts(
        @Query("filter[included_add_on_products_id_in]") includedAddOnProductsIdIn: String? = null,
        @Query("filter[resource_id_in]") resourceIdIn: String? = null,
        @Query("filter[id_in]") idIn: String? = null,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
    ): ListItemsResponse<ProductDto>

    @GET("/v1/subscriptions/products.json?filter[type_in]=base&sort=relevance&$PROMO_PRODUCT")
    suspend fun promoProducts(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Query("catalog_promo_id") catalogPromoId: String,
        @Query("filter[markers_include]") markersInclude: String? = null
    ): ListItemsResponse<ProductDto>

    companion object {
        const val PRODUCT =
            "fields[product]=id,name,description,subscription_page_title," +
                    "subscription_page_subtitle,subscription_page_description_header," +
                    "subscription_page_description,subscription_page_footer,markers&fields[product_feature]=name" +
                    "&expand[product]=product_features,product_features.images,images,plans,plans.phases," +
                    "plans.phases.promos,plans.eligible_phase"
        // Unlike PRODUCT, this expands included add-on products and search filter groups, and it
        // sets no field list.
        const val PROMO_PRODUCT =
            "expand[product]=plans,included_add_on_products,product_features,product_features." +
                    "images,images,plans,plans.eligible_phase,plans.phases,plans.phases.promos,search_filters_group.items"
    }
}
