/*
 * Wraps a loaded audioshow item with its watch availability and the optional id of the part now
 * playing, and exposes them through the ContentState contract.
 */
package com.talnemex.common.content.audioshow.item

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.contentDetails.ContentState

data class AudioshowDetailsScreenState(
    override val item: AudioshowDetailsItem,
    override val availability: WatchAvailabilityState,
    val playingPartId: String? = null
) : ContentState {
    /**
     * These three values are computed from item in the class body, so copy() with a new item
     * recomputes them, and equals ignores them.
     */
    override val id: String = item.id
    override val identity: ContentIdentity = ContentIdentity.audioshow(id)
    override val playableInfo: PlayableContentInfo? = item.playableInfo
}
