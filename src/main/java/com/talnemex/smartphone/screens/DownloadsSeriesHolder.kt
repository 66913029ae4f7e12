/*
 * Wraps each given view in a new DownloadedSeriesViewHolder, typed for DownloadedItem.Series rows;
 * no holder is cached or reused between calls.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.downloads.list.DownloadedItem
import com.talnemex.smartphone.screens.downloads.list.holders.DownloadedSeriesViewHolder

internal object DownloadsSeriesHolder : (View) -> TypedViewHolder<DownloadedItem.Series> {

    override fun invoke(view: View): TypedViewHolder<DownloadedItem.Series> {
        return DownloadedSeriesViewHolder(view)
    }
}
