/*
 * Maps a view to a DownloadedEpisodeViewHolder typed for DownloadedItemExt entries; the object
 * holds no state and builds a new holder for each view passed in.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.downloads.list.DownloadedItemExt
import com.talnemex.smartphone.screens.downloads.list.holders.DownloadedEpisodeViewHolder

internal object DownloadedEpisodeHolderFactory :
    (View) -> TypedViewHolder<DownloadedItemExt> {

    override fun invoke(view: View): TypedViewHolder<DownloadedItemExt> {
        return DownloadedEpisodeViewHolder(view)
    }
}
