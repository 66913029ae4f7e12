/*
 * Binds a person card: the title text and its visibility, blur, a circular or default card shape,
 * and a 1:1 image. When there is no 1:1 image, it falls back to a round letter drawable built from
 * the title's first character. The private helper builds that drawable at the image view's current
 * width.
 */
package com.talnemex.smartphone.screens.blocks.cards

import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import android.view.View
import com.google.android.material.shape.ShapeAppearanceModel
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.libcommonutils.theme.getColor
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemPersonCardBinding
import com.talnemex.textdrawable.TextDrawable
import java.util.Locale

class PersonCardViewHolder(
    root: View,
    onClicked: ((CardItem.Person) -> Unit)? = null
) : ViewBindingViewHolder<ItemPersonCardBinding, CardItem.Person>(
    ItemPersonCardBinding.bind(root),
    onClicked
) {

    override fun bind(item: CardItem.Person) {
        with(binding) {
            title.isVisible = !item.withoutSubtitles
            title.text = item.cardInfo.title
            contentImage.isBlurred = item.cardInfo.contentImage.isBlurred

            // 0 means no overlay style, so only the base medium-component shape applies. CIRCLE
            // adds the Circle style on top of it.
            val shapeTheme = if (item.cardInfo.imageShape == CardInfo.ImageShapeType.CIRCLE) {
                R.style.Circle
            } else 0

            backgroundCardView.shapeAppearanceModel = ShapeAppearanceModel
                .builder(contentImage.context, R.style.ShapeAppearance_TalneMex_MediumComponent, shapeTheme)
                .build()

            // If there is no 1:1 image, a letter drawable is built from the title. If the title is
            // also null or empty, a null source is passed.
            contentImage.setImageSource(
                item.cardInfo.contentImage.card1By1 ?: item.cardInfo.title?.takeIf { it.isNotEmpty() }?.let {
                    // The size is the view's width at bind time, and View.getWidth is 0 until the
                    // view's first layout pass.
                    createPersonLetterDrawable(it, contentImage.width)
                }
            )
        }
    }
    /**
     * Only the first character is drawn, upper-cased with Locale.ROOT so the result does not
     * depend on the device language; for example, "anna" draws "A". The caller passes only
     * non-empty titles, so substring(0, 1) cannot go out of range. The letter uses the theme's
     * colorSurface, with Color.BLACK passed as the fallback, on an on_surface_disabled circle.
     */
    private fun createPersonLetterDrawable(letter: String, size: Int) =
        TextDrawable.builder().beginConfig()
            .textColor(context.theme.getColor(R.attr.colorSurface, Color.BLACK))
            .width(size)
            .height(size)
            .bold()
            .endConfig()
            .buildRound(
                letter.substring(0, 1).uppercase(Locale.ROOT),
                ContextCompat.getColor(context, R.color.on_surface_disabled)
            )
}
