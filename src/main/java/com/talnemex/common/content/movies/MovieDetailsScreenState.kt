/*
 * Holds the state of the movie details screen as a VodContentState. Identity, catalog info and
 * playable info all come from the wrapped item.
 */
package com.talnemex.common.content.movies

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.base.BaseVodInfo
import com.talnemex.common.content.vod.VodContentState
import com.talnemex.common.content.vod.VodExtraInfo

data class MovieDetailsScreenState(
    override val item: MovieDetailsItem,
    override val vodExtraInfo: VodExtraInfo,
    override val watchedBefore: Boolean
) : VodContentState {
    override val id = item.id
    /**
     * The identity is built from the item's id, so a given movie gets the same identity in every
     * state object.
     */
    override val identity = ContentIdentity.movie(id)
    override val vodInfo: BaseVodInfo = item.info
    override val playableInfo: PlayableContentInfo = item.playableInfo
}
