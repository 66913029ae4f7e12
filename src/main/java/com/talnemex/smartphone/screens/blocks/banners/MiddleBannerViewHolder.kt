/*
 * Binds one banner card: its image, the title, subtitle and button text from the item's mobile
 * text block, and the alignment of that text. A tap on the button passes the currently bound item
 * to `onItemClick`.
 */
package com.talnemex.smartphone.screens.blocks.banners

import android.view.Gravity
import android.view.View
import com.talnemex.common.content.banners.items.MiddleBannerItem
import com.talnemex.common.content.banners.items.TextBlockPosition
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.databinding.ItemBannerMiddleBinding

class MiddleBannerViewHolder(
    itemView: View,
    onItemClick: (MiddleBannerItem) -> Unit
) : ViewBindingViewHolder<ItemBannerMiddleBinding, MiddleBannerItem>(ItemBannerMiddleBinding.bind(itemView), onItemClick) {

    init {
        binding.textBlock.button.setOnClickListener {
            // The item is null until the first `bind`, so taps before then do nothing.
            item?.let {
                onItemClick(it)
            }
        }
    }

    override fun bind(item: MiddleBannerItem) {
        with(binding.textBlock) {
            // The text block may be null, and then all three views receive null through
            // `setTextOrHide`.
            val block = item.mobileScreenTextBlock
            title.setTextOrHide(block?.title)
            subtitle.setTextOrHide(block?.subtitle)
            button.setTextOrHide(block?.buttonText)
            // For any other position, gravity is not touched, so a reused holder keeps the
            // alignment from its previous bind.
            when (item.textBlockPosition) {
                TextBlockPosition.ALIGN_LEFT -> setTextBlockGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT)
                TextBlockPosition.ALIGN_RIGHT -> setTextBlockGravity(Gravity.CENTER_VERTICAL or Gravity.RIGHT)
                TextBlockPosition.ALIGN_CENTER -> setTextBlockGravity(Gravity.CENTER)
                else -> {
                }
            }
        }
        binding.image.setImageSource(item.image)
    }

    /**
     * The container and both text views get the same gravity; the button is placed only through
     * the container's gravity.
     */
    private fun setTextBlockGravity(gravity: Int) {
        with(binding.textBlock) {
            textContainer.gravity = gravity
            title.gravity = gravity
            subtitle.gravity = gravity
        }
    }
}
