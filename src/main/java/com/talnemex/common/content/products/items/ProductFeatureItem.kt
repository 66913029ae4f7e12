/*
 * Converts feature DTOs into serializable items; fromDto returns null for a null name, so
 * mapNotNull drops unnamed features.
 */
package com.talnemex.common.content.products.items

import com.talnemex.common.content.products.dtos.ProductFeatureDto
import java.io.Serializable

data class ProductFeatureItem(val name: String) : Serializable {
    companion object {
        fun fromDto(dto: ProductFeatureDto): ProductFeatureItem? {
            return dto.name?.let { ProductFeatureItem(name = it) }
        }
    }
}
