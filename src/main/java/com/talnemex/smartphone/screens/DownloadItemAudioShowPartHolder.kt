/*
 * Builds a view holder for audio show part download items from a given view, returning a new
 * DownloadItemViewHolder on each call of invoke.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.downloads.list.holders.DownloadItemViewHolder

internal object DownloadItemAudioShowPartHolder :
    (View) -> TypedViewHolder<DownloadItem.AudioShowPart> {

    override fun invoke(view: View): TypedViewHolder<DownloadItem.AudioShowPart> {
        return DownloadItemViewHolder(view)
    }
}
