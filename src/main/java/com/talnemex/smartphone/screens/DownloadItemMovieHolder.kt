/*
 * Turns a view into a view holder for movie download items, creating a new DownloadItemViewHolder
 * on every invoke and keeping no state.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.downloads.list.holders.DownloadItemViewHolder

internal object DownloadItemMovieHolder : (View) -> TypedViewHolder<DownloadItem.Movie> {

    override fun invoke(view: View): TypedViewHolder<DownloadItem.Movie> {
        return DownloadItemViewHolder(view)
    }
}
