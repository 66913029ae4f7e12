/*
 * Binds one download that is not yet finished into the shared download row layout. It fills in the
 * preview, the title, a subtitle that depends on the item type, the progress bar, the status icon
 * and a status line. The generic holder accepts any DownloadItem subtype. bind hands the work to a
 * private extension on the binding, so the layout's views are in scope. The status line turns to
 * the theme error colour when access is denied or the download failed.
 */
package com.talnemex.smartphone.screens.downloads.list.holders

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.isVisible
import com.talnemex.libcommonutils.theme.getColor
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemDownloadItemBinding
import com.talnemex.smartphone.util.iconRes
import com.talnemex.smartphone.util.statusRes

class DownloadItemViewHolder<T : DownloadItem>(
    root: View,
    onItemClick: ((T) -> Unit)? = null
) : ViewBindingViewHolder<ItemDownloadItemBinding, T>(ItemDownloadItemBinding.bind(root), onItemClick) {
    override fun bind(item: T) {
        binding.bindItem(item)
    }

    private fun ItemDownloadItemBinding.bindItem(item: DownloadItem) = with(this) {
        preview.setImageSource(item.preview)
        title.setText(item.name)
        // The when has no else branch, so as an expression it compiles only while Movie, Episode
        // and AudioShowPart cover every DownloadItem subtype.
        subtitle.setText(
            when (item) {
                is DownloadItem.Movie -> item.genre
                is DownloadItem.Episode -> item.seasonNumberWithEpisode(resources)
                is DownloadItem.AudioShowPart -> item.partNumber(resources)
            }
        )
        val downloadInfo = item.info
        downloadProgress.isVisible = downloadInfo.canPause
        downloadProgress.setProgress(downloadInfo.percentsDownloaded)
        // Either a denied access check or the ERROR state marks the row as an error, and this flag
        // only changes the info text colour below.
        val isError = !downloadInfo.isAccessGrantedForUser() || downloadInfo.state == DownloadInfo.State.ERROR
        icon.setImageResource(downloadInfo.iconRes)
        // Status text and percentage are joined with a space, for example a percentsDownloaded of
        // 45 gives the status string followed by "45%".
        info.setText(
            listOfNotNull(
                resources.getString(downloadInfo.statusRes),
                "${downloadInfo.percentsDownloaded}%"
            ).joinToString(" ")
        )
        info.setTextColor(if (isError) info.context.theme.getColor(R.attr.colorError, Color.RED) else ContextCompat.getColor(info.context, R.color.on_background_emphasis_medium))
    }
}
