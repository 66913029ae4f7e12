/*
 * Binds a downloaded episode, wrapped together with its access data, showing its title, preview,
 * file size and an expiry or access-error line. bind casts the wrapped item to an Episode up
 * front, so any other DownloadedItem passed here throws ClassCastException. The expiry line and
 * the warning icon are recomputed on every bind, so a recycled row never keeps the previous
 * episode's state.
 */
package com.talnemex.smartphone.screens.downloads.list.holders

import android.view.View
import com.talnemex.common.content.base.getErrorRes
import com.talnemex.common.helpers.time.ExpirationTimeTextUtils
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.isVisible
import com.talnemex.smartphone.databinding.ItemDownloadedSeriesBinding
import com.talnemex.smartphone.screens.downloads.list.DownloadedItem
import com.talnemex.smartphone.screens.downloads.list.DownloadedItemExt
import java.util.Date

class DownloadedEpisodeViewHolder(
    root: View,
    onItemClick: ((DownloadedItemExt) -> Unit)? = null
) : ViewBindingViewHolder<ItemDownloadedSeriesBinding, DownloadedItemExt>(ItemDownloadedSeriesBinding.bind(root), onItemClick) {
    init {
        binding {
            downloadProgress.isVisible = false
            subtitle.isVisible = false
        }
    }

    override fun bind(itemWithData: DownloadedItemExt) {
        // The bare cast also smart-casts item for the rest of bind, which lets item.item reach the
        // episode's download data.
        itemWithData.item as DownloadedItem.Episode
        binding {
            title.setText(itemWithData.item.name)
            preview.setImageSource(source = itemWithData.item.item.preview)
            // When the size is null the info line is set to an empty string.
            info.setText(itemWithData.item.item.info.size?.format(resources).orEmpty())
            // The expiry line is reset to GONE first and is shown again only when expiresAt lies
            // after the current time.
            expireInfo.visibility = View.GONE
            itemWithData.item.item.info.accessItem?.let { accessItem ->
                val expireAt = accessItem.expiresAt
                if (expireAt != null && expireAt.after(Date())) {
                    expireInfo.text = ExpirationTimeTextUtils.createText(resources, expireAt.time, false)
                    expireInfo.visibility = View.VISIBLE
                }
            }
            // A null accessItem counts as not allowed, so the warning also appears whenever the
            // access data is missing.
            val isAllowed = itemWithData.accessItem?.allowed == true
            val mustShowErrorInfo = !isAllowed
            expireWarning.visibility = if (mustShowErrorInfo) View.VISIBLE else View.GONE
            if (mustShowErrorInfo) {
                // The error text replaces any expiry text set above. If getErrorRes gives null,
                // the earlier text stays, but the line is still made visible below.
                itemWithData.accessItem.getErrorRes()?.let { expireInfo.text = resources.getString(it) }
            }
            if (mustShowErrorInfo) expireInfo.visibility = View.VISIBLE
        }
    }
}
