/*
 * Wraps a product page footer's HTML as a diff-list item and parses it to styled text on each
 * read.
 */
package com.talnemex.common.content.products.items

import android.text.Html
import com.talnemex.difflist.WithId
import java.io.Serializable

data class FeaturedProductFooterItem(val textHtml: String) : WithId, Serializable {
    val text: CharSequence
        get() = Html.fromHtml(textHtml)

    override val id: String
        get() = "FeaturedProductFooterItem"
}
