/*
 * Pairs a channel with its events and selected position, and takes its id from the channel.
 */
package com.talnemex.tv.guide.core.data

import com.talnemex.difflist.WithId

data class TvGuideChannel<out TChannel, out TEvent>(
    val channel: TChannel,
    val events: List<TEvent>?,
    val selectedPosition: Int?,
) : WithId where TChannel : WithId {
    override val id = channel.id
}
