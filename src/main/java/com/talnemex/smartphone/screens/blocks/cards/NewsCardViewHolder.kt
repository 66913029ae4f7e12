/*
 * Fills a news card from a CardItem.News: the title goes into the text view, the subtitle into the
 * date view, and the 16:9 image is set only when the item asks for an image.
 */
package com.talnemex.smartphone.screens.blocks.cards

import android.view.View
import androidx.core.view.isVisible
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.databinding.ItemNewsCardBinding

class NewsCardViewHolder(
    root: View,
    callback: ((CardItem.News) -> Unit)? = null
) : ViewBindingViewHolder<ItemNewsCardBinding, CardItem.News>(
    ItemNewsCardBinding.bind(root),
    callback
) {
    override fun bind(item: CardItem.News) {
        with(binding) {
            text.text = item.cardInfo.title
            date.setTextOrHide(item.cardInfo.subtitle)
            // This must run after setTextOrHide, because it reads the visibility that call just
            // left. The title gets 3 lines when the date shows and 4 when it is hidden.
            text.maxLines = if (date.isVisible) 3 else 4

            imageCard.isVisible = item.useImage
            if (item.useImage) {
                image.isBlurred = item.cardInfo.contentImage.isBlurred
                image.setImageSource(item.cardInfo.contentImage.card16By9)
            }
        }
    }
}
