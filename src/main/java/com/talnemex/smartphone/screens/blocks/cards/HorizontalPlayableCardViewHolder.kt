/*
 * Binds a CardItem.Horizontal.Playable into a card that can play a stream over its preview image.
 * The listener registered in init hides the preview once the first frame is displayed and shows it
 * again when the player stops, so the image covers the card whenever nothing plays. Each bind
 * starts the item's stream or stops the player when the item has none, and unbind stops the player
 * before the base unbind runs, so a recycled card does not keep playing the previous item's
 * stream.
 */
package com.talnemex.smartphone.screens.blocks.cards

import android.view.View
import androidx.core.view.isVisible
import com.talnemex.common.content.base.bind
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.player.widgets.PlayerView
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.libcommonutils.context.isLightTheme
import com.talnemex.smartphone.databinding.ItemHorizontalPlayableCardBinding
import com.talnemex.smartphone.screens.blocks.extentions.bindContentTag
import com.talnemex.smartphone.screens.blocks.extentions.showProgressOrHide

class HorizontalPlayableCardViewHolder(
    root: View,
    onItemClick: ((CardItem.Horizontal.Playable) -> Unit)? = null
) : ViewBindingViewHolder<ItemHorizontalPlayableCardBinding, CardItem.Horizontal.Playable>(
    ItemHorizontalPlayableCardBinding.bind(root),
    onItemClick
) {

    init {
        // Registered once per holder and shared by every item later bound to it.
        binding.playerView.setListener(object : PlayerView.IPlayerViewListener {
            override fun onFirstFrameDisplayed() {
                binding.contentImage.isVisible = false
            }

            override fun onPlayerStopped() {
                binding.contentImage.isVisible = true
            }
        })
    }

    override fun bind(item: CardItem.Horizontal.Playable) = with(binding) {
        title.isVisible = !item.withoutSubtitles
        subtitle.isVisible = !item.withoutSubtitles
        title.text = item.cardInfo.title
        subtitle.text = item.cardInfo.subtitle
        contentImage.isBlurred = item.cardInfo.contentImage.isBlurred
        contentImage.setImageSource(item.cardInfo.contentImage.card16By9)
        progress.showProgressOrHide(item.cardInfo.progress)
        studioLogo.setImageSource(item.cardInfo.studioIcon)

        val cardIcon = item.cardInfo.cardIcon.getImage(context.isLightTheme)
        cardIcon.let { this.cardIcon.setImageSource(it) }
        // The icon view is hidden when no theme variant exists.
        this.cardIcon.isVisible = cardIcon != null

        ageRestrictionTag.bindContentTag(item.cardInfo.ageRestrictionTag)
        contentTag.bindContentTag(item.cardInfo.contentTag)

        item.cardInfo.label.bind(label)

        val streamItem = item.cardInfo.streamItem
        // A null streamItem stops any playback left over from the item previously bound to this
        // holder.
        if (streamItem != null) {
            playerView.startStream(streamItem)
        } else {
            playerView.stopPlayer()
        }
    }

    override fun unbind() {
        // Playback stops before the base class unbinds the holder.
        binding.playerView.stopPlayer()
        super.unbind()
    }
}
