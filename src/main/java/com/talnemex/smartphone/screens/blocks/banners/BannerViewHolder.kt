/*
 * Binds one banner item into the banner layout: title, subtitle, poster image, and a shadow layer
 * that appears only when there is text. When the shadow shows, the item's horizontal gravity
 * aligns both texts, and its vertical gravity pins the shadow to the top or bottom. The shadow
 * drawable is flipped so its gradient points the right way. The title typeface is set once in
 * init, and bind then runs for each item. The click callback is passed on to
 * ViewBindingViewHolder.
 */
package com.talnemex.smartphone.screens.blocks.banners

import android.graphics.drawable.Drawable
import android.graphics.drawable.RotateDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.talnemex.common.content.banners.v1.BannerV1Item
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.libcommonutils.managers.TypefaceManager
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemBannerBinding

class BannerViewHolder(
    itemView: View,
    onItemClick: (BannerV1Item) -> Unit
) : ViewBindingViewHolder<ItemBannerBinding, BannerV1Item>(ItemBannerBinding.bind(itemView), onItemClick) {

    /**
     * Turns item gravity values into Android gravity flags. A value that is null or missing from
     * the map falls back to a default in bind.
     */
    private val verticalGravityMap = mapOf(
        BannerV1Item.VerticalBannerGravity.TOP to Gravity.TOP,
        BannerV1Item.VerticalBannerGravity.BOTTOM to Gravity.BOTTOM
    )
    /**
     * LEFT and RIGHT map to START and END, so in a right-to-left layout they swap sides.
     */
    private val horizontalGravityMap = mapOf(
        BannerV1Item.HorizontalBannerGravity.LEFT to Gravity.START,
        BannerV1Item.HorizontalBannerGravity.CENTER to Gravity.CENTER,
        BannerV1Item.HorizontalBannerGravity.RIGHT to Gravity.END
    )

    init {
        // An empty font name means the default typeface is kept
        binding.itemBanner.title.context.getString(R.string.banner_title_font).takeIf { it.isNotEmpty() }?.let {
            binding.itemBanner.title.typeface = TypefaceManager.get(it)
        }
    }

    override fun bind(item: BannerV1Item) = with(binding.itemBanner) {
        title.text = item.title
        subtitle.text = item.subtitle
        // The poster is queued with post, so it is set later on the UI thread and not during bind
        // itself.
        image.post { image.setImageSource(item.poster) }
        // For example, a null title with an empty subtitle hides the shadow, and the gravity and
        // background steps below are then skipped.
        shadow.visible = !item.title.isNullOrEmpty() || !item.subtitle.isNullOrEmpty()
        if (shadow.visible) {
            title.gravity = item.horizontalGravity?.let { horizontalGravityMap[it] }
                ?: Gravity.START
            subtitle.gravity = item.horizontalGravity?.let { horizontalGravityMap[it] }
                ?: Gravity.START
            val verticalGravity = item.verticalGravity?.let { verticalGravityMap[it] }
                ?: Gravity.BOTTOM
            shadow.layoutParams?.let { layoutParams ->
                val lParams = (layoutParams as? FrameLayout.LayoutParams)?.takeIf {
                    it.gravity != verticalGravity
                }
                lParams?.let {
                    it.gravity = verticalGravity
                    shadow.layoutParams = it
                }
            }

            shadow.background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.title_shadow,
                context.theme
            ).let { drawable: Drawable? ->
                if (item.verticalGravity == BannerV1Item.VerticalBannerGravity.TOP) {
                    drawable
                } else {
                    RotateDrawable().apply {
                        fromDegrees = 180f
                        toDegrees = 180f
                        pivotY = 0.5f
                        this.drawable = drawable
                    }
                }
            }
        }
    }
}
