/*
 * Turns an inflated extra-video card view into a typed holder for a TrailerItem, sized by the
 * horizontal_trailer column count; a click opens the fragment's player overlay on that trailer.
 */
package com.talnemex.smartphone.screens.contentDetails

import com.talnemex.common.content.stream.trailer.TrailerItem
import android.view.View
import com.talnemex.common.player.PlayerOverlayArguments
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.setWidthByColumnCount

internal class ExtraVideosAdapterRegistration(
    private val fragment: VodContentDetailsFragment<*, *>
) : Function2<Unit, View, TypedViewHolder<TrailerItem>> {

    override fun invoke(
        binder: Unit,
        view: View
    ): TypedViewHolder<TrailerItem> {
        view.setWidthByColumnCount(R.integer.horizontal_trailer)
        // The trailer is identified by both its parent's identity and its own id, and autoplay
        // starts it as soon as the overlay appears.
        return ExtraVideoViewHolder(view) { video ->
            fragment.showPlayerOverlay(
                PlayerOverlayArguments(
                    PlayerInitialContent.Trailer(video.parentIdentity, video.id),
                    autoplay = true
                )
            )
        }
    }
}
