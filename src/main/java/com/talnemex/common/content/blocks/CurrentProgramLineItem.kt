/*
 * Presents a title with an optional channel and an optional event as one content row whose only
 * item is the row itself.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.base.ContentRow
import com.talnemex.common.content.channels.ChannelDetailsItem
import com.talnemex.common.content.events.items.RawEventItem
import com.talnemex.difflist.WithId

data class CurrentProgramLineItem(
    val title: String,
    val channelItem: ChannelDetailsItem?,
    val eventItem: RawEventItem?
) : WithId, ContentRow {
    /**
     * Becomes an empty string when channelItem is null, so every row without a channel has the
     * same id.
     */
    override val id: String
        get() = channelItem?.id.orEmpty()

    /**
     * Builds a new one-element list on each read.
     */
    override val items: List<WithId>
        get() = listOf(this)
}
