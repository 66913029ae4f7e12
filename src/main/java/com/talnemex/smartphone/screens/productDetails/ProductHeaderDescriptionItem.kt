/*
 * Wraps an optional product description and an optional banner as one list row. Its id is a
 * constant, so any two instances share an id, and equals compares both wrapped values to tell
 * whether the content differs.
 */
package com.talnemex.smartphone.screens.productDetails

import com.talnemex.common.content.products.items.FeaturedProductBannerItem
import com.talnemex.common.content.products.items.FeaturedProductDescriptionItem
import com.talnemex.difflist.WithId

class ProductHeaderDescriptionItem(
    private val desc: FeaturedProductDescriptionItem?,
    val banner: FeaturedProductBannerItem?
) : WithId {

    override val id = "ProductHeaderDescriptionItem"

    @Suppress("CovariantEquals")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductHeaderDescriptionItem) return false

        if (desc != other.desc) return false
        if (banner != other.banner) return false

        return true
    }

    override fun hashCode(): Int {
        // A null part hashes to 0, so two items with both parts null hash alike.
        var result = desc?.hashCode() ?: 0
        result = 31 * result + (banner?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProductHeaderDescriptionItem(desc=$desc, banner=$banner)"
    }
}
