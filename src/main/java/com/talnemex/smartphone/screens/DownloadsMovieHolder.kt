/*
 * Creates a DownloadedMovieViewHolder for each view it is given, typed for DownloadedItem.Movie
 * rows; the object itself keeps no state.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.downloads.list.DownloadedItem
import com.talnemex.smartphone.screens.downloads.list.holders.DownloadedMovieViewHolder

internal object DownloadsMovieHolder : (View) -> TypedViewHolder<DownloadedItem.Movie> {

    override fun invoke(view: View): TypedViewHolder<DownloadedItem.Movie> {
        return DownloadedMovieViewHolder(view)
    }
}
