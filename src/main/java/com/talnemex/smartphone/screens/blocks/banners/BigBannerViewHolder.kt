/*
 * Binds a big banner list item: a text block or a logo, a still image, and a muted preview stream
 * that plays over the image. When the player shows its first frame, the still image is hidden and
 * cleared and the owner gets onPlaybackStarted. When the player stops, the image is restored and
 * the owner gets onPlaybackStopped. bind starts the stream only if the view is already attached to
 * a window; otherwise the owner starts it later through startPlaybackIfNeeded. unbind stops the
 * player before the base class releases the item.
 */
package com.talnemex.smartphone.screens.blocks.banners

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.common.content.banners.items.TextBlockPosition
import com.talnemex.common.content.stream.PreviewItem
import com.talnemex.common.player.widgets.PlayerView
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.databinding.ItemBannerBigBinding
import com.talnemex.smartphone.screens.contentDetails.holders.RatingsViewHolder
import com.talnemex.utils.Log
import com.talnemex.widgets.BaseImageView

class BigBannerViewHolder(
    itemView: View,
    private val onPlaybackStopped: () -> Unit,
    private val onPlaybackStarted: () -> Unit,
    private val onItemClick: (BigBannerItem) -> Unit
) : ViewBindingViewHolder<ItemBannerBigBinding, BigBannerItem>(
        ItemBannerBigBinding.bind(itemView),
        onItemClick
) {
    private val bannerView = binding.itemBannerBig

    init {
        bannerView.playerView.setListener(object : PlayerView.IPlayerViewListener {
            override fun onFirstFrameDisplayed() {
                // These listener callbacks run for every stream this holder plays, so they read
                // the currently bound item rather than capturing one.
                Log.d(this, "onFirstFrameDisplayed, this=${this@BigBannerViewHolder}")
                onPlaybackStarted()
                bannerView.image.apply {
                    // INVISIBLE rather than GONE keeps the image's space in the layout. Clearing
                    // the source drops the bitmap while the video covers it.
                    visibility = View.INVISIBLE
                    setImageSource(null)
                }
            }

            override fun onPlayerStopped() {
                Log.d(this, "onPlayerStopped, this=${this@BigBannerViewHolder}")
                onPlaybackStopped()
                bannerView.image.apply {
                    // If no item is bound, item is null and the image is left empty.
                    setImageSource(item?.image)
                    visibility = View.VISIBLE
                }
            }
        })
        // The item is read at click time, so one listener serves every rebind; a click with no
        // bound item does nothing.
        bannerView.textBlock.button.setOnClickListener { item?.let(onItemClick) }
    }

    override fun unbind() {
        // The player is stopped first, while the holder still has its item, so the stop callback
        // can restore that item's image.
        stopPlayback()
        super.unbind()
    }

    fun stopPlayback() {
        Log.d(this, "stopping banner playback, this=${this@BigBannerViewHolder}")
        bannerView.playerView.stopPlayer()
    }

    fun startPlaybackIfNeeded() {
        // Stopping first makes every call restart the stream from scratch instead of stacking a
        // second start on a running player.
        stopPlayback()
        item?.let {
            bannerView.playerView.startStreamIfNeeded(it)
        }
    }

    override fun bind(item: BigBannerItem) {
        // The logo replaces the title only when the flag is set and a logo exists; for example,
        // imageTitle true with a null logo still shows the text title.
        val isImageTitle = item.imageTitle && item.logo != null
        val mobileScreenTextBlock = item.mobileScreenTextBlock
        with(bannerView.textBlock) {
            if (isImageTitle) {
                title.visibility = View.GONE
                subtitle.visibility = View.GONE
            } else {
                title.setTextOrHide(mobileScreenTextBlock?.title)
                subtitle.setTextOrHide(mobileScreenTextBlock?.subtitle)
            }
            info.setTextOrHide(mobileScreenTextBlock?.info)
            button.setTextOrHide(mobileScreenTextBlock?.buttonText)
            // A new RatingsViewHolder wraps the reused ratingsRow on each bind; it keeps no state
            // between binds.
            RatingsViewHolder(ratingsRow).apply {
                setRatingsState(mobileScreenTextBlock?.ratings)
            }
            // The container shows only if at least one rating is non-zero; null ratings, or all
            // three at 0f, hide it.
            ratingsRow.ratingsContainer.isVisible = mobileScreenTextBlock?.ratings?.let {
                it.kinopoisk != 0f || it.imdb != 0f || it.users != 0f
            } ?: false
            when (item.textBlockPosition) {
                TextBlockPosition.ALIGN_LEFT -> setTextBlockGravity(Gravity.LEFT)
                TextBlockPosition.ALIGN_RIGHT -> setTextBlockGravity(Gravity.RIGHT)
                TextBlockPosition.ALIGN_CENTER -> setTextBlockGravity(Gravity.CENTER)
                else -> {
                }
            }
        }
        bannerView.logo.isVisible = isImageTitle
        if (isImageTitle) {
            when (item.textBlockPosition) {
                TextBlockPosition.ALIGN_LEFT -> bannerView.logo.setImageGravity(ImageView.ScaleType.FIT_START)
                TextBlockPosition.ALIGN_RIGHT -> bannerView.logo.setImageGravity(ImageView.ScaleType.FIT_END)
                TextBlockPosition.ALIGN_CENTER -> bannerView.logo.setImageGravity(ImageView.ScaleType.FIT_CENTER)
                else -> {
                }
            }
            bannerView.logo.setImageSource(item.logo)
        }
        // The still image is set before the stream starts, so it shows until the first frame
        // arrives.
        bannerView.image.setImageSource(item.image)
        bannerView.playerView.startStreamIfNeeded(item)
    }

    /**
     * The container and the three text views share one gravity; the button is not realigned.
     */
    private fun setTextBlockGravity(gravity: Int) {
        with(bannerView.textBlock) {
            textContainer.gravity = gravity
            title.gravity = gravity
            subtitle.gravity = gravity
            info.gravity = gravity
        }
    }

    private fun BaseImageView.setImageGravity(type: ImageView.ScaleType) {
        scaleType = type
    }

    private fun PlayerView.startStreamIfNeeded(item: BigBannerItem) {
        // streamUrl holds the item's stream object, not a string; its url field is what gets
        // checked.
        val streamUrl = item.streamItem
        if (isAttachedToWindow) {
            // This check fails when streamUrl is null, so the !! on the next lines cannot throw.
            if (!streamUrl?.url.isNullOrEmpty()) {
                Log.d(
                    this@BigBannerViewHolder,
                    "streamUrl=${streamUrl}, start banner playback, this=${this@BigBannerViewHolder}"
                )
                // Banner previews play muted.
                setVolume(0f)
                startStream(PreviewItem(item.id, streamUrl!!))
            }
        }
    }
}
