/*
 * Supplies a new DownloadedAudioshowViewHolder for each view, typed for DownloadedItem.Audioshow
 * entries, with no holder kept between calls.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.downloads.list.DownloadedItem
import com.talnemex.smartphone.screens.downloads.list.holders.DownloadedAudioshowViewHolder

internal object DownloadsAudioshowHolder :
    (View) -> TypedViewHolder<DownloadedItem.Audioshow> {

    override fun invoke(view: View): TypedViewHolder<DownloadedItem.Audioshow> {
        return DownloadedAudioshowViewHolder(view)
    }
}
