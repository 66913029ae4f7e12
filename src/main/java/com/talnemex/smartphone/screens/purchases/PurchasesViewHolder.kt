/*
 * Fills one purchase row from a Purchase: poster, title, a subtitle and expiry text; clicks are
 * passed to the base holder with onItemClick.
 */
package com.talnemex.smartphone.screens.purchases

import android.view.View
import com.talnemex.common.content.purchases.Purchase
import com.talnemex.common.content.purchases.PurchasedContent
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemPurchaseBinding

class PurchasesViewHolder(
    root: View,
    onItemClick: (Purchase) -> Unit
) : ViewBindingViewHolder<ItemPurchaseBinding, Purchase>(ItemPurchaseBinding.bind(root), onItemClick) {

    override fun bind(item: Purchase) {
        val content = item.content
        binding.poster.setImageSource(content.poster)
        binding.title.text = content.title
        // A season shows its number through the season_number string; any other content falls back
        // to the purchase's genre.
        binding.subtitle.text = if (content is PurchasedContent.Season) {
            resources.getString(R.string.season_number, content.number.toString())
        } else {
            item.genre
        }
        // The purchase builds its own expiry text from the given resources.
        binding.expiration.text = item.createExpirationText(resources)
    }
}
