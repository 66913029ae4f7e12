/*
 * Binds a finished audio show download into the shared download row layout, showing only its cover
 * and name.
 */
package com.talnemex.smartphone.screens.downloads.list.holders

import android.view.View
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.isVisible
import com.talnemex.smartphone.databinding.ItemDownloadItemBinding
import com.talnemex.smartphone.screens.downloads.list.DownloadedItem

class DownloadedAudioshowViewHolder(
    root: View,
    onItemClick: ((DownloadedItem.Audioshow) -> Unit)? = null
) : ViewBindingViewHolder<ItemDownloadItemBinding, DownloadedItem.Audioshow>(ItemDownloadItemBinding.bind(root), onItemClick) {
    /**
     * The progress bar and status icon are hidden once at creation because bind never touches
     * them, so recycled holders keep them hidden.
     */
    init {
        binding {
            downloadProgress.isVisible = false
            icon.isVisible = false
        }
    }

    override fun bind(item: DownloadedItem.Audioshow) {
        binding {
            preview.setImageSource(item.cover)
            title.setText(item.name)
        }
    }
}
