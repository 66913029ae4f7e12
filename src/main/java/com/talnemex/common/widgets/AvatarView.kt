/*
 * Shows a user's avatar as a circle-cropped image, with an optional coloured frame. Both setAvatar
 * overloads funnel into setInternal, which hands a loading task to startOrScheduleImageTask from
 * the base view. When the task runs, it picks a pixel size from the view's current dimensions,
 * asks the avatar's image for a URL at that size and passes the result to loadFromAny.
 */
package com.talnemex.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.color.MaterialColors
import com.talnemex.common.R
import com.talnemex.common.users.profiles.items.AvatarItem
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.common.utils.AvatarHelper
import com.talnemex.glide.transformations.FrameTransformation
import com.talnemex.widgets.BaseImageView

class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseImageView(context, attrs, defStyleAttr) {

    /**
     * Read inside the image task rather than when setAvatar is called, so its value at the moment
     * the task runs decides whether the frame is drawn.
     */
    var applyFrame: Boolean = false

    fun setAvatar(item: AvatarItem?) {
        setInternal(item, null)
    }

    fun setAvatar(item: ProfileItem?) {
        setInternal(item?.avatar, item?.name)
    }

    /**
     * The name argument does not reach the image request; AvatarHelper.getAvatarInfo receives null
     * in its place.
     */
    private fun setInternal(item: AvatarItem?, name: String?) {
        startOrScheduleImageTask {
            // Measured height first, then layout height, then a default dimension
            val size = height.takeIf { it > 0 }
                ?: layoutParams?.height?.takeIf { it > 0 }
                ?: resources.getDimensionPixelSize(R.dimen.text_medium)
            // The same size is used for width and height, so a 96px-high view requests a 96×96
            // center-cropped image. This is null when the item or its image is null.
            val imageUrl = item?.image?.getImageUrl(size, size, ImageView.ScaleType.CENTER_CROP)
            loadFromAny(
                AvatarHelper.getAvatarInfo(context, imageUrl, null),
                listOfNotNull(
                    CircleCrop(),
                    if (applyFrame) FrameTransformation(
                        MaterialColors.getColor(
                            this,
                            R.attr.colorPrimary
                        ), 4f
                    ) else null
                )
            )
        }
    }

    override fun setImageSource(source: Any?, transformations: List<BitmapTransformation>) {
        super.setImageSource(source, transformations)
    }
}
