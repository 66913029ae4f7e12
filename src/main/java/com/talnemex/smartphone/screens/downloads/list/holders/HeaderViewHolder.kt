/*
 * Binds a section header in the downloads list. The title is either a season number or the
 * downloaded versus in-progress group label. During selection mode a delete mark shows whether the
 * header is selected. The header view is made clickable only while selection mode is on.
 */
package com.talnemex.smartphone.screens.downloads.list.holders

import android.view.View
import com.talnemex.common.features.selection.Downloads
import com.talnemex.common.features.selection.DownloadsType
import com.talnemex.common.features.selection.Season
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemDownloadsHeaderBinding
import com.talnemex.smartphone.screens.downloads.list.data.Header
import com.talnemex.smartphone.screens.downloads.list.data.isSelected

class HeaderViewHolder(
    root: View,
    onItemClick: (Header<*>) -> Unit
) : ViewBindingViewHolder<ItemDownloadsHeaderBinding, Header<*>>(ItemDownloadsHeaderBinding.bind(root), onItemClick) {
    override fun bind(item: Header<*>) {
        binding {
            itemView.isClickable = item.isSelectionMode
            // Any other group type leaves the title untouched, so a recycled header keeps the
            // title it showed before.
            when (val type = item.itemsGroup.type) {
                is Season -> title.text = resources.getString(R.string.season_number, type.seasonNum.toString())
                is Downloads -> {
                    title.setText(
                        if (type.type == DownloadsType.COMPLETED) R.string.downloaded else R.string.progress_download
                    )
                }
                else -> {
                    // do nothing
                }
            }
            // Outside selection mode null is passed and the mark hides; inside it, the mark
            // reflects item.isSelected().
            EditModeHolderUtils.updateDeleteMarkState(checked = if (!item.isSelectionMode) null else item.isSelected(), deleteMark = deleteMark)
        }
    }
}
