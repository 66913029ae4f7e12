/*
 * Maps a ProductDto to the description block of a featured product page. It keeps raw HTML strings
 * and turns them into styled text through Html.fromHtml on every property read. The footer is held
 * as its own diff-list item.
 */
package com.talnemex.common.content.products.items

import android.text.Html
import com.talnemex.common.payments.products.dtos.ProductDto
import com.talnemex.difflist.WithId
import java.io.Serializable

data class FeaturedProductDescriptionItem(
    val name: String,
    val headerHtml: String? = null,
    val descriptionHtml: String? = null,
    private val fullDescriptionHtml: String? = null,
    val footer: FeaturedProductFooterItem? = null
) : WithId, Serializable {
    val header: CharSequence?
        get() = fromHtml(headerHtml)

    val description: CharSequence?
        get() = fromHtml(descriptionHtml)

    val fullDescription: CharSequence?
        get() = fromHtml(fullDescriptionHtml)

    /**
     * Null or blank HTML gives null rather than empty styled text.
     */
    private fun fromHtml(html: String?) = html?.takeIf { it.isNotBlank() }?.let { Html.fromHtml(it) }

    /**
     * Every instance shares this id, so diffing treats any two as the same item.
     */
    override val id: String
        get() = "FeaturedProductDescriptionItem"

    companion object {

        fun fromDto(dto: ProductDto): FeaturedProductDescriptionItem {
            // The short description prefers the page HTML and the full description prefers the
            // product HTML. Each falls back to the other and skips blank values.
            return FeaturedProductDescriptionItem(
                name = dto.name,
                headerHtml = dto.pageDescriptionHeader?.takeIf { it.isNotBlank() },
                descriptionHtml = dto.pageDescriptionHtml?.takeIf { it.isNotBlank() }
                    ?: dto.descriptionHtml?.takeIf { it.isNotBlank() },
                fullDescriptionHtml = dto.descriptionHtml?.takeIf { it.isNotBlank() }
                    ?: dto.pageDescriptionHtml?.takeIf { it.isNotBlank() },
                footer = dto.pageFooter
                    ?.takeIf { it.isNotBlank() }
                    ?.let { FeaturedProductFooterItem(it) }
            )
        }
    }
}
