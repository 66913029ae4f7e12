/*
 * Binds a CardItem.Horizontal.News into a news card with title, subtitle and a 16:9 image. Setup
 * in init runs once per holder, while bind only sets text, visibility and the image for each item.
 */
package com.talnemex.smartphone.screens.blocks.cards

import android.view.View
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.setBackgroundColorStateList
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemHorizontalNewsCardBinding

class HorizontalNewsCardViewHolder(
    root: View,
    onItemClick: ((CardItem.Horizontal.News) -> Unit)? = null
) : ViewBindingViewHolder<ItemHorizontalNewsCardBinding, CardItem.Horizontal.News>(
    ItemHorizontalNewsCardBinding.bind(root),
    onItemClick
) {

    init {
        // doOnLayout runs after the title has a size; integer division truncates, so a 100 px
        // title with 24 px lines gets 4 lines.
        with(binding) {
            // Fit as many title lines as the laid-out height allows
            title.doOnLayout { title.maxLines = title.height / title.lineHeight }
            imageForeground.setBackgroundColorStateList(R.color.news_foreground_color)
        }
    }

    override fun bind(item: CardItem.Horizontal.News) = with(binding) {
        title.text = item.cardInfo.title
        // Only the spacer view follows withoutSubtitles; the subtitle text is set either way.
        empty.isVisible = !item.withoutSubtitles
        subtitle.text = item.cardInfo.subtitle
        // The foreground overlay is shown only when there is a 16:9 image under it.
        imageForeground.isVisible = item.cardInfo.contentImage.card16By9 != null
        contentImage.isBlurred = item.cardInfo.contentImage.isBlurred
        contentImage.setImageSource(item.cardInfo.contentImage.card16By9)
    }
}
