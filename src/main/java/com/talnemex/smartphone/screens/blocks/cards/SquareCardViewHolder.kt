/*
 * Binds a square card from CardItem.Square: the title and subtitle, a catalog-header marker, and
 * the 1:1 image with a circular or default shape. It also binds progress, a studio logo, an
 * age-restriction tag, a content tag and a label.
 */
package com.talnemex.smartphone.screens.blocks.cards

import android.view.View
import androidx.core.view.isVisible
import com.google.android.material.shape.ShapeAppearanceModel
import com.talnemex.common.content.base.bind
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemSquareCardBinding
import com.talnemex.smartphone.screens.blocks.extentions.bindContentTag
import com.talnemex.smartphone.screens.blocks.extentions.showProgressOrHide

class SquareCardViewHolder(
    root: View,
    callback: ((CardItem.Square) -> Unit)? = null
) : ViewBindingViewHolder<ItemSquareCardBinding, CardItem.Square>(
    ItemSquareCardBinding.bind(root),
    callback
) {
    override fun bind(item: CardItem.Square) {
        with(binding) {
            // withoutSubtitles hides both text lines together. Their text is still assigned below
            // even while they are hidden.
            title.isVisible = !item.withoutSubtitles
            subtitle.isVisible = !item.withoutSubtitles

            title.text = item.cardInfo.title
            subtitle.text = item.cardInfo.subtitle

            seriesLines.isVisible = item.cardInfo.displayCatalogHeader

            // This uses the same rule as the person card: CIRCLE adds the Circle overlay, and any
            // other shape passes 0 so only the base medium-component shape is used. Here the shape
            // goes on the image view itself, not on a surrounding card view.
            val shapeTheme = if (item.cardInfo.imageShape == CardInfo.ImageShapeType.CIRCLE) {
                R.style.Circle
            } else 0
            contentImage.shapeAppearanceModel = ShapeAppearanceModel
                .builder(contentImage.context, R.style.ShapeAppearance_TalneMex_MediumComponent, shapeTheme)
                .build()
            contentImage.isBlurred = item.cardInfo.contentImage.isBlurred
            contentImage.setImageSource(item.cardInfo.contentImage.card1By1)
            progress.showProgressOrHide(item.cardInfo.progress)
            studioLogo.setImageSource(item.cardInfo.studioIcon)

            ageRestrictionTag.bindContentTag(item.cardInfo.ageRestrictionTag)
            contentTag.bindContentTag(item.cardInfo.contentTag)

            // The call order is reversed: the label value binds itself into the label view through
            // the imported bind extension.
            item.cardInfo.label.bind(label)
        }
    }
}
