/*
 * Builds a view holder for episode download items from a given view; each invoke creates a fresh
 * DownloadItemViewHolder, so no holder is shared.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.downloads.list.holders.DownloadItemViewHolder

internal object DownloadItemEpisodeHolder :
    (View) -> TypedViewHolder<DownloadItem.Episode> {

    override fun invoke(view: View): TypedViewHolder<DownloadItem.Episode> {
        return DownloadItemViewHolder(view)
    }
}
