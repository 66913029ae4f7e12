/*
 * Binds a fully downloaded movie row: its preview, name and genre, an error marker, and one line
 * combining size, quality and time left before expiry. with(item.item) puts the movie in scope, so
 * a bare info outside the binding block means the movie's download info. Inside the binding block,
 * info means the layout's text view instead. The text colour follows the same error flag as the
 * error marker.
 */
package com.talnemex.smartphone.screens.downloads.list.holders

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.talnemex.common.features.downloads.DownloadQuality
import com.talnemex.common.features.downloads.StorageTimeUtils
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.isVisible
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.libcommonutils.theme.getColor
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemDownloadItemBinding
import com.talnemex.smartphone.screens.downloads.list.DownloadedItem

class DownloadedMovieViewHolder(
    root: View,
    onItemClick: ((DownloadedItem.Movie) -> Unit)? = null
) : ViewBindingViewHolder<ItemDownloadItemBinding, DownloadedItem.Movie>(ItemDownloadItemBinding.bind(root), onItemClick) {
    init {
        binding {
            downloadProgress.isVisible = false
            icon.isVisible = false
        }
    }

    override fun bind(item: DownloadedItem.Movie) = with(item.item) {
        // Here info is the movie's download info from the with receiver. The movie counts as an
        // error when it cannot be watched or its download failed.
        val isError = !info.isAvailableToWatch() || info.isFailed()
        binding {
            preview.setImageSource(source = item.item.preview)
            title.setText(item.item.name)
            subtitle.setText(item.item.genre)
            error.isVisible = isError
            // Inside binding the bare info is the text view, so the movie's data is spelled
            // item.item.info. Only when access is granted does the line show size, quality and
            // remaining time; otherwise it shows a short unavailable message.
            info.text = if (item.item.info.isAccessGrantedForUser()) {
                // A missing quality is labelled as LOW.
                val quality = item.item.quality ?: DownloadQuality.LOW
                val qualityText = info.resources.getString(quality.shortTitleRes)
                // A null size is passed on as an empty string in the formatted line.
                val sizeText = item.item.info.size?.format(resources = info.resources)
                val remainingTimeText = StorageTimeUtils.timeLeftBeforeExpirationText(info.resources, item.expiresAt, item.item.info.isFailed())
                info.string(R.string.downloaded_item_size_quality_and_status, sizeText ?: "", qualityText, remainingTimeText)
            } else {
                info.string(R.string.unavailable_for_this_user_short)
            }
            info.setTextColor(
                if (isError) {
                    info.context.theme.getColor(R.attr.colorError, Color.RED)
                } else {
                    ContextCompat.getColor(info.context, R.color.on_background_emphasis_medium)
                }
            )
        }
    }
}
