/*
 * Maps a product and the texts of its subscription page from JSON, renaming snake_case keys
 * through SerializedName. Every field except id and name is nullable, so callers must handle null
 * for the rest.
 */
package com.talnemex.common.payments.products.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.images.ImageDto
import com.talnemex.common.content.products.dtos.ProductFeatureDto

data class ProductDto(
    val id: String,
    val name: String,
    @SerializedName("description")
    val descriptionHtml: String?,
    val images: List<ImageDto>?,
    val plans: List<SubscriptionPlanDto>?,
    val markers: List<String>?,
    @SerializedName("subscription_page_title")
    val pageTitle: String?,
    @SerializedName("subscription_page_subtitle")
    val pageSubtitle: String?,
    @SerializedName("subscription_page_description_header")
    val pageDescriptionHeader: String?,
    @SerializedName("subscription_page_description")
    val pageDescriptionHtml: String?,
    @SerializedName("subscription_page_footer")
    val pageFooter: String?,
    @SerializedName("product_features")
    val features: List<ProductFeatureDto>?
) {
    /**
     * True only when markers has "featured" but not "featured_compact": ["featured"] gives true,
     * ["featured", "featured_compact"] gives false, and null markers give false. The null check
     * comes first so that contains is never called on null.
     */
    val isFeatured: Boolean
        get() = markers != null && markers.contains("featured") &&
                !markers.contains("featured_compact")
}
