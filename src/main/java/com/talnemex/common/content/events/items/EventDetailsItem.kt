/*
 * Event details that bundle the event, related catchup and future events, and program info. They
 * expose one playable source picked by the event type.
 */
package com.talnemex.common.content.events.items

import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.base.WithPlayableContentInfo
import com.talnemex.common.content.events.EventType
import com.talnemex.difflist.WithId
import java.util.Date

data class EventDetailsItem(
    val info: ProgramEventItem,
    val availableCatchups: List<ProgramEventItem>,
    val futureEvents: List<ProgramEventItem>,
    val program: ProgramInfoItem,
    val catchupPlayableInfo: PlayableContentInfo?,
    val channelPlayableInfo: PlayableContentInfo?
) : WithId, WithPlayableContentInfo {
    override val id = info.id

    /**
     * Catchup events play the catchup source and current events play the channel. Any other type
     * has nothing playable.
     */
    override val playableInfo = when (info.type) {
        EventType.CATCHUP -> catchupPlayableInfo
        EventType.CURRENT -> channelPlayableInfo
        else -> null
    }

    /**
     * Only info is revalidated against now. The other fields, including the lists, stay as they
     * are, while playableInfo is recomputed from the new type.
     */
    fun copyWithValidType(now: Date) = copy(
        info = info.copyWithValidType(now)
    )
}
