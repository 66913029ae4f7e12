/*
 * Binds a CardItem.Horizontal.Common into a horizontal card whose image handling depends on the
 * content type. Each bind sets visibility, text and image on the views it uses, including padding
 * and scale type in both image branches, so a recycled holder does not keep values from the
 * previous item. Actor, audio show and radio station cards show the square image fitted and
 * padded, cropped to a circle when the card asks for it; other types show the 16:9 image with the
 * layout's own scale type. The title-line icon comes from the card's modification and reminder
 * state and is hidden whenever subtitles are hidden.
 */
package com.talnemex.smartphone.screens.blocks.cards

import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.base.bind
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.libcommonutils.context.isLightTheme
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemHorizontalCardBinding
import com.talnemex.smartphone.screens.blocks.extentions.bindContentTag
import com.talnemex.smartphone.screens.blocks.extentions.showProgressOrHide

class HorizontalCardViewHolder(
    root: View,
    onItemClick: ((CardItem.Horizontal.Common) -> Unit)? = null
) : ViewBindingViewHolder<ItemHorizontalCardBinding, CardItem.Horizontal.Common>(
    ItemHorizontalCardBinding.bind(root),
    onItemClick
) {

    /**
     * Read once from the inflated layout, so the 16:9 branch can restore it after a square-image
     * card has switched the view to FIT_CENTER.
     */
    private val defaultScaleType = binding.contentImage.scaleType

    override fun bind(item: CardItem.Horizontal.Common) = with(binding) {
        title.isVisible = !item.withoutSubtitles
        subtitle.isVisible = !item.withoutSubtitles
        title.text = item.cardInfo.title
        subtitle.text = item.cardInfo.subtitle

        loadingIndicator.isVisible = item.cardInfo.isPlaceHolder
        contentImage.isBlurred = item.cardInfo.contentImage.isBlurred
        // The initial letter stands in for the picture only on actor cards that have no square
        // image.
        firstLetter.isVisible = item.cardInfo.contentType == ContentType.ACTORS &&
                item.cardInfo.contentImage.card1By1 == null
        // The title's first character, uppercased, for example "anna" gives "A"; null when the
        // title is null or empty.
        firstLetter.text = item.cardInfo.title?.takeIf { it.isNotEmpty() }?.substring(0, 1)?.uppercase()
        when (item.cardInfo.contentType) {
            ContentType.ACTORS,
            ContentType.AUDIOSHOWS,
            ContentType.RADIO_STATIONS -> {
                contentImage.percentPadding = 0.08f
                contentImage.scaleType = ImageView.ScaleType.FIT_CENTER
                // The transformation list is empty unless the shape is CIRCLE, in which case
                // Glide's CircleCrop is applied.
                contentImage.setImageSource(
                    item.cardInfo.contentImage.card1By1,
                    listOfNotNull(if (item.cardInfo.imageShape == CardInfo.ImageShapeType.CIRCLE) CircleCrop() else null)
                )
            }

            else -> {
                // Both padding and scale type are set explicitly because a holder that last showed
                // a square image would otherwise keep its values.
                contentImage.percentPadding = 0f
                contentImage.scaleType = defaultScaleType
                contentImage.setImageSource(
                    item.cardInfo.contentImage.card16By9
                )
            }
        }
        seriesLines.isVisible = item.cardInfo.displayCatalogHeader
        progress.showProgressOrHide(item.cardInfo.progress)
        studioLogo.setImageSource(item.cardInfo.studioIcon)

        // getImage picks the icon variant for the current theme; the icon view is hidden when it
        // returns null.
        val cardIcon = item.cardInfo.cardIcon.getImage(context.isLightTheme)
        cardIcon.let { this.cardIcon.setImageSource(it) }
        this.cardIcon.isVisible = cardIcon != null

        if (item.withoutSubtitles) {
            titleLineIcon.isVisible = false
        } else {
            // HIGHLIGHT and CATCHUP give the catch-up icon; FUTURE gives the reminder on or off
            // icon, or none when hasReminder is null; every other modification gives none.
            val resId = when (item.cardInfo.modification) {
                CardInfo.Modification.HIGHLIGHT,
                CardInfo.Modification.CATCHUP -> R.drawable.ic_catchup

                CardInfo.Modification.FUTURE -> when (item.cardInfo.hasReminder) {
                    true -> R.drawable.ic_reminder_on
                    false -> R.drawable.ic_reminder_off
                    null -> null
                }

                else -> null
            }

            if (resId != null) {
                titleLineIcon.setImageResource(resId)
                titleLineIcon.isVisible = true
            } else {
                titleLineIcon.isVisible = false
            }
        }

        // Both tags and the label are rebound on every call so values from a previous item are
        // replaced.
        contentTag.bindContentTag(item.cardInfo.contentTag)
        ageRestrictionTag.bindContentTag(item.cardInfo.ageRestrictionTag)

        item.cardInfo.label.bind(label)
    }
}
