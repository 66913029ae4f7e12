/*
 * Adapts SeriesDetailsItem to VodContentState. It derives id, identity, info and playable info
 * from the item, and the identity is always a series identity even when the screen was opened from
 * an episode.
 */
package com.talnemex.common.content.series

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.base.BaseVodInfo
import com.talnemex.common.content.series.items.SeriesDetailsItem
import com.talnemex.common.content.vod.VodContentState
import com.talnemex.common.content.vod.VodExtraInfo

data class SeriesDetailsScreenState(
    override val item: SeriesDetailsItem,
    override val vodExtraInfo: VodExtraInfo,
    override val watchedBefore: Boolean
) : VodContentState {
    override val id: String = item.id
    override val identity: ContentIdentity = ContentIdentity.series(id)
    override val vodInfo: BaseVodInfo = item.info
    override val playableInfo: PlayableContentInfo? = item.playableInfo
}
