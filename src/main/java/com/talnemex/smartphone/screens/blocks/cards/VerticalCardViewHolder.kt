/*
 * Binds a vertical card from CardItem.Vertical using the 2:3 image. It follows the square card's
 * steps but adds a loading indicator for placeholder items, and it sets neither a content tag nor
 * a custom shape.
 */
package com.talnemex.smartphone.screens.blocks.cards

import android.view.View
import androidx.core.view.isVisible
import com.talnemex.common.content.base.bind
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.databinding.ItemVerticalCardBinding
import com.talnemex.smartphone.screens.blocks.extentions.bindContentTag
import com.talnemex.smartphone.screens.blocks.extentions.showProgressOrHide

class VerticalCardViewHolder(
    root: View,
    callback: ((CardItem.Vertical) -> Unit)? = null
) : ViewBindingViewHolder<ItemVerticalCardBinding, CardItem.Vertical>(
    ItemVerticalCardBinding.bind(root),
    callback
) {
    override fun bind(item: CardItem.Vertical) {
        with(binding) {
            title.isVisible = !item.withoutSubtitles
            title.text = item.cardInfo.title

            subtitle.isVisible = !item.withoutSubtitles
            subtitle.text = item.cardInfo.subtitle

            seriesLines.isVisible = item.cardInfo.displayCatalogHeader

            contentImage.isBlurred = item.cardInfo.contentImage.isBlurred
            contentImage.setImageSource(item.cardInfo.contentImage.card2By3)
            progress.showProgressOrHide(item.cardInfo.progress)
            // Only the indicator depends on isPlaceHolder. The title, image and other views are
            // still bound from the same cardInfo, so a placeholder shows whatever values it
            // carries.
            loadingIndicator.isVisible = item.cardInfo.isPlaceHolder
            studioLogo.setImageSource(item.cardInfo.studioIcon)

            ageRestrictionTag.bindContentTag(item.cardInfo.ageRestrictionTag)

            item.cardInfo.label.bind(label)
        }
    }
}
