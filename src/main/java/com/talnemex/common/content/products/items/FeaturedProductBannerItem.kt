/*
 * Builds the serializable banner for a featured product page from a ProductDto. It picks a title,
 * background and poster image with fallbacks, and keeps only the features that have a name.
 */
package com.talnemex.common.content.products.items

import com.talnemex.common.content.images.Image
import com.talnemex.common.payments.products.dtos.ProductDto
import java.io.Serializable

data class FeaturedProductBannerItem(
    val background: Image?,
    val poster: Image?,
    val features: List<ProductFeatureItem>,
    val title: String?,
    val subtitle: String?
) : Serializable {

    companion object {
        fun fromDto(dto: ProductDto): FeaturedProductBannerItem {
            return FeaturedProductBannerItem(
                subtitle = dto.pageSubtitle?.trim(),
                title = dto.pageTitle.takeIf { !it.isNullOrBlank() }
                    ?: dto.name,
                background = Image.banner(dto.images, true),
                poster = Image.poster(dto.images) ?: Image.banner(
                    dto.images,
                    true
                ),
                features = dto.features?.mapNotNull { ProductFeatureItem.fromDto(it) }
                    ?: emptyList()
            )
        }
    }
}
