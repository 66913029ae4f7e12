/*
 * Binds a downloaded series row that groups its episodes, showing the name, the preview and one
 * episode count. The subtitle and progress bar are hidden, and the arrow icon is set once at
 * creation because bind never changes them.
 */
package com.talnemex.smartphone.screens.downloads.list.holders

import android.view.View
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.isVisible
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemDownloadItemBinding
import com.talnemex.smartphone.screens.downloads.list.DownloadedItem

class DownloadedSeriesViewHolder(
    root: View,
    onItemClick: ((DownloadedItem.Series) -> Unit)? = null
) : ViewBindingViewHolder<ItemDownloadItemBinding, DownloadedItem.Series>(ItemDownloadItemBinding.bind(root), onItemClick) {
    init {
        binding {
            downloadProgress.isVisible = false
            subtitle.isVisible = false
            icon.setImageResource(R.drawable.right_bracket_arrow)
        }
    }
    override fun bind(item: DownloadedItem.Series) {
        binding {
            title.setText(item.name)
            preview.setImageSource(source = item.preview)
            // The downloaded count appears only when no episode is unavailable. Otherwise the
            // unavailable count replaces it, so 5 downloaded and 2 unavailable shows the
            // unavailable message with 2.
            info.text = if (item.unavailableEpisodesCount == 0) {
                info.string(R.string.downloaded_number_or_episodes, item.downloadedEpisodesCount)
            } else {
                info.string(R.string.unavailable_number_or_episodes, item.unavailableEpisodesCount)
            }
        }
    }
}
